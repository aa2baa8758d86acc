/*
 * Draws the pieces of the music archive screen: a section header, artist and category cards, track
 * cards and two kinds of track rows. All of them use a dark palette and show icon placeholders
 * where artwork would go. Each card only reports taps through the action the caller passes in.
 * ArtistTrackSelection is such an action, and it reads the current track list at the moment of the
 * tap. Durations go through formatDuration, which leaves the text empty for missing or
 * non-positive values.
 */
package com.app.beldetia.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.beldetia.data.model.Artist
import com.app.beldetia.data.model.Music
import com.app.beldetia.data.model.MusicCategory

// Cards and rows of the music archive screen.

private val CardBackground = Color(0xFF1A1F2E)
/**
 * Used both for secondary text, such as artist names and durations, and for the placeholder icons.
 */
private val MutedText = Color(0xFF9CA3AF)
/**
 * Marks the play icon and the track numbers.
 */
private val TrackAccent = Color(0xFF1DB954)

// Duration in seconds as m:ss; no text when the track has none.
private fun formatDuration(seconds: Int?): String =
    if (seconds == null || seconds <= 0) "" else "%d:%02d".format(seconds / 60, seconds % 60)

// A square placeholder for a cover or portrait (the archive sends image URLs, which this app does not load).
@Composable
private fun ArtworkBox(icon: ImageVector, size: Dp, circle: Boolean = false) {
    // The gradient runs from a lighter gray into the card background. Artists get a circle, and
    // everything else gets 12dp corners.
    Box(
        modifier = Modifier
            .size(size)
            .background(
                Brush.linearGradient(listOf(Color(0xFF2D3748), CardBackground)),
                if (circle) CircleShape else RoundedCornerShape(12.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        // The icon is half the box size, so a 72dp artist circle holds a 36dp icon.
        Icon(icon, contentDescription = null, tint = MutedText, modifier = Modifier.size(size / 2))
    }
}

/**
 * The color tints only the icon; the title is always white.
 */
@Composable
fun SectionHeader(title: String, icon: ImageVector, color: Color) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Icon(icon, contentDescription = null, tint = color, modifier = Modifier.size(22.dp))
        Text(title, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun ArtistCard(artist: Artist, onClick: () -> Unit) {
    // The fixed 84dp width holds a 72dp circle, and a longer name is cut to one line with an
    // ellipsis.
    Column(
        modifier = Modifier.width(84.dp).clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        ArtworkBox(Icons.Default.Person, 72.dp, circle = true)
        Text(
            artist.name, color = Color.White, fontSize = 12.sp, maxLines = 1,
            overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center
        )
    }
}

@Composable
fun FollowedArtistRow(artist: Artist, onClick: () -> Unit) {
    // Padding comes after clickable, so the 10dp margin inside the rounded card is part of the tap
    // target. MusicTrackItem and ArtistTrackItem use the same order.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(CardBackground, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        ArtworkBox(Icons.Default.Person, 44.dp, circle = true)
        Text(artist.name, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
fun CategoryCard(category: MusicCategory, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .width(130.dp)
            .background(
                Brush.linearGradient(listOf(Color(0xFF6D28D9), Color(0xFF1E3A8A))),
                RoundedCornerShape(14.dp)
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 22.dp),
        contentAlignment = Alignment.Center
    ) {
        // The one-line limit has no overflow setting, so a long name is clipped at the card edge
        // with no ellipsis.
        Text(category.name, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 1)
    }
}

// A trending track with its place in the chart (1 is the top).
@Composable
fun TrendingMusicCard(music: Music, rank: Int, onClick: () -> Unit) {
    Column(
        modifier = Modifier.width(140.dp).clickable(onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // The Box stacks the rank badge on top of the artwork's top-left corner. The first padding
        // offsets the badge 8dp from that corner, and the second pads the text inside the orange
        // background.
        Box {
            ArtworkBox(Icons.Default.MusicNote, 140.dp)
            Text(
                rank.toString(),
                color = Color.White,
                fontSize = 22.sp,
                fontWeight = FontWeight.Black,
                modifier = Modifier
                    .padding(8.dp)
                    .background(Color(0xFFF97316), RoundedCornerShape(8.dp))
                    .padding(horizontal = 8.dp)
            )
        }
        Text(music.name, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // A track without an artist still gets an empty text line, so the card keeps the same
        // height as its neighbours.
        Text(music.artist?.name ?: "", color = MutedText, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

@Composable
fun CompactMusicCard(music: Music, onClick: () -> Unit) {
    Column(
        modifier = Modifier.width(110.dp).clickable(onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        ArtworkBox(Icons.Default.MusicNote, 110.dp)
        Text(music.name, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(music.artist?.name ?: "", color = MutedText, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

// One track row; tapping the artist's name opens the artist instead of playing the track.
@Composable
fun MusicTrackItem(music: Music, onClick: () -> Unit, onArtistClick: (String) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(CardBackground, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        ArtworkBox(Icons.Default.MusicNote, 48.dp)
        // The weight makes the name column take all the remaining width, which pushes the duration
        // and play icon to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(music.name, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // When there is no artist, this line is left out entirely. The artist tap area covers
            // only the name text, and it passes the artist's id rather than the Artist itself.
            music.artist?.let { artist ->
                Text(
                    artist.name, color = MutedText, fontSize = 12.sp, maxLines = 1,
                    modifier = Modifier.clickable { onArtistClick(artist.id) }
                )
            }
        }
        // For example, a duration of 185 gives 185 / 60 = 3 and 185 % 60 = 5, so "3:05". There is
        // no hour field, so 3725 shows as "62:05", and null or 0 shows nothing.
        Text(formatDuration(music.duration), color = MutedText, fontSize = 12.sp)
        Icon(Icons.Default.PlayArrow, contentDescription = null, tint = TrackAccent, modifier = Modifier.size(22.dp))
    }
}

// One track of an artist's list, numbered from 1.
@Composable
fun ArtistTrackItem(music: Music, number: Int, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(CardBackground, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(number.toString(), color = TrackAccent, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Text(
            music.name, color = Color.White, fontSize = 14.sp, maxLines = 1,
            overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f)
        )
        // The duration uses the same m:ss text as MusicTrackItem, and it is empty when the track
        // has no duration.
        Text(formatDuration(music.duration), color = MutedText, fontSize = 12.sp)
    }
}

/**
 * Selection of one artist track: reports the track, its index and the tracks list as it is when
 * tapped.
 */
class ArtistTrackSelection(
    private val onMusicSelected: (Music, Int, List<Music>) -> Unit,
    private val item: Music,
    private val index: Int,
    private val tracks: MutableState<List<Music>>,
) : () -> Unit {
    override fun invoke() {
        // tracks.value is read when the tap happens, not when the selection is built, so any
        // change to the state in between is what gets reported. The stored index stays as it was
        // given.
        onMusicSelected(item, index, tracks.value)
    }
}
