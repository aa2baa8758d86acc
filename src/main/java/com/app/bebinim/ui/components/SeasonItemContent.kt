/*
 * Draws one season chip per list index, sharing a MutableState that holds the selected index. Each
 * composition compares its own index with that state to pick the gradient, border colour and font
 * weight. A click writes the chip's index into the state, so chips that read it recompose and the
 * highlight moves.
 */
package com.app.bebinim.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.beldetia.data.model.Season
import com.app.bebinim.ui.theme.IranSansFamily

/**
 * Season chip in the season list; clicking it selects that season.
 */
class SeasonItemContent(
    private val items: List<Season>,
    private val selectedSeason: MutableState<Int>
) : LazyItemContent {
    @Composable
    override fun LazyItemScope.Content(index: Int) {
        val season = items[index]
        // Selection is by position, not by season identity, so if items are reordered the
        // highlight follows whichever season sits at the stored index.
        val isSelected = index == selectedSeason.value
        
        val selectedBrush = Brush.linearGradient(listOf(Color(0xFF667EEA), Color(0xFF764BA2)))
        val unselectedBrush = Brush.linearGradient(listOf(Color(0xFF1E2330), Color(0xFF161B22)))
        
        // Padding comes after background, border and clickable, so the fill, outline and tap area
        // all cover the padded chip.
        Box(
            modifier = Modifier
                .background(if (isSelected) selectedBrush else unselectedBrush, RoundedCornerShape(10.dp))
                .border(1.dp, if (isSelected) Color.Transparent else Color(0xFF2D3748), RoundedCornerShape(10.dp))
                .clickable { selectedSeason.value = index }
                .padding(horizontal = 16.dp, vertical = 8.dp)
        ) {
            // A blank title falls back to a label built from index + 1, so the chip at index 0
            // shows 1.
            Text(
                text = season.title.ifBlank { "فصل ${index + 1}" },
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                fontFamily = IranSansFamily
            )
        }
    }
}
