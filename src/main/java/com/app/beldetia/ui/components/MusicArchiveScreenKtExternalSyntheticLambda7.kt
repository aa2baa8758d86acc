package com.app.beldetia.ui.components

import androidx.compose.runtime.Composer

/**
 * Holds the sixteen values captured for a composable body, so it can be passed where a
 * two-argument function taking a Composer and change flags is expected.
 */
class MusicArchiveScreenKtExternalSyntheticLambda7(
    @JvmField val `f$0`: List<*>,
    @JvmField val `f$1`: List<*>,
    @JvmField val `f$2`: List<*>,
    @JvmField val `f$3`: Boolean,
    @JvmField val `f$4`: List<*>,
    @JvmField val `f$5`: List<*>,
    @JvmField val `f$6`: List<*>,
    @JvmField val `f$7`: List<*>,
    @JvmField val `f$8`: String,
    @JvmField val `f$9`: List<*>,
    @JvmField val `f$10`: Function1<*, *>,
    @JvmField val `f$11`: Function1<*, *>,
    @JvmField val `f$12`: Function0<*>,
    @JvmField val `f$13`: Function2<*, *, *>,
    @JvmField val `f$14`: Int,
    @JvmField val `f$15`: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, changed: Any?): Any? {
        // Both casts are unchecked by the signature; a non-Composer or non-Int argument throws
        // ClassCastException here.
        return `$r8$lambda$3H2jNTBsSanLP6IhVjWtj2rXjWo`(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`,
            `f$9`, `f$10`, `f$11`, `f$12`, `f$13`, `f$14`, `f$15`, composer as Composer, changed as Int)
    }
}
