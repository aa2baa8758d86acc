/*
 * Shows the header of the recommendations section, picking one of two titles and one of two icons
 * from the recommendation type, with a fixed accent color.
 */
package com.app.beldetia.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Whatshot
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class MainMusicViewRecommendationHeader(
    internal val recommendationType: String,
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Only the exact value "personalized" selects the first title and the AutoAwesome icon.
        // Any other value, even one that differs only in case, gets the second title and Whatshot.
        SectionHeader(
            if (recommendationType == "personalized")
                "\u067e\u06cc\u0634\u0646\u0647\u0627\u062f\u06cc \u0628\u0631\u0627\u06cc \u0634\u0645\u0627"
            else
                "\u0622\u0647\u0646\u06af\u200c\u0647\u0627\u06cc \u0645\u062d\u0628\u0648\u0628",
            if (recommendationType == "personalized") Icons.Default.AutoAwesome else Icons.Default.Whatshot,
            Color(0xFF8B5CF6)
        )
    }
}
