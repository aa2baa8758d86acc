package com.app.beldetia.ui.components

import androidx.compose.foundation.lazy.LazyListScope

/**
 * Holds the fourteen values captured for the archive list's LazyListScope content, so that one
 * instance can be passed where a one-argument function is expected.
 */
class MusicArchiveScreenKtExternalSyntheticLambda6(
    @JvmField val `f$0`: List<*>,
    @JvmField val `f$1`: List<*>,
    @JvmField val `f$2`: List<*>,
    @JvmField val `f$3`: List<*>,
    @JvmField val `f$4`: List<*>,
    @JvmField val `f$5`: List<*>,
    @JvmField val `f$6`: List<*>,
    @JvmField val `f$7`: List<*>,
    @JvmField val `f$8`: Function2<*, *, *>,
    @JvmField val `f$9`: String,
    @JvmField val `f$10`: Function0<*>,
    @JvmField val `f$11`: Boolean,
    @JvmField val `f$12`: Function1<*, *>,
    @JvmField val `f$13`: Function1<*, *>,
) : Function1<Any?, Any?> {

    override fun invoke(scope: Any?): Any? {
        // The cast fails with ClassCastException if the argument is not a LazyListScope.
        return `$r8$lambda$_V4EiEFTPqOE8lVw1MTSCgUTeFo`(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`,
            `f$9`, `f$10`, `f$11`, `f$12`, `f$13`, scope as LazyListScope)
    }
}
