package com.app.bebinim.ui.components

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

// Drags the panel horizontally; a release before 50px snaps it back to the start
internal suspend fun detectPanelDrag(scope: PointerInputScope, offsetX: MutableState<Float>) =
    scope.detectHorizontalDragGestures(
        onDragEnd = {
            if (offsetX.value < 50f) offsetX.value = 0f
        },
        onHorizontalDrag = { change, dragAmount ->
            offsetX.value = (offsetX.value + dragAmount).coerceAtLeast(0f)
        }
    )
