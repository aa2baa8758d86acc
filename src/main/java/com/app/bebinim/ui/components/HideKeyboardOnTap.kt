/*
 * Clears focus and hides the soft keyboard on any tap in the pointer area.
 */
package com.app.bebinim.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * Focus is cleared first, and a null keyboard controller skips only the hide step.
 */
internal suspend fun hideKeyboardOnTap(scope: PointerInputScope, focusManager: FocusManager, keyboardController: SoftwareKeyboardController?) =
    scope.detectTapGestures(
        onTap = {
            focusManager.clearFocus()
            keyboardController?.hide()
        }
    )
