/*
 * Defines the app's dark palette and its single font family. BebinimTheme applies them by building
 * a Material 3 dark color scheme from five of the colors. Screens read the colors directly, either
 * by these names or through the lower-case aliases.
 */
package com.app.bebinim.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.app.bebinim.R

val DarkNavyBackground = Color(0xFF0D1B2A)
val DarkCardBackground = Color(0xFF1B263B)
val DarkButtonBackground = Color(0xFF273449)
val PrimaryLight = Color(0xFF4FC3F7)
val PrimaryDarkDeep = Color(0xFF0A1320)
val CyanAccent = Color(0xFF00BCD4)
val YellowAccent = Color(0xFFFFC107)
val RedAccent = Color(0xFFE53935)
val RoseDanger = Color(0xFFF43F5E)
val WhiteText = Color(0xFFFFFFFF)
val LightGrayText = Color(0xFFB0BEC5)
val MediumGrayText = Color(0xFF8A96A3)

/**
 * A single font entry with the default weight and style.
 */
val IranSansFamily = FontFamily(Font(R.font.iransans))

// The other casing the screens import; the JVM getter names would clash without their own.
@get:JvmName("darkNavyBackgroundAlias") val darkNavyBackground = DarkNavyBackground
@get:JvmName("darkCardBackgroundAlias") val darkCardBackground = DarkCardBackground
@get:JvmName("cyanAccentAlias") val cyanAccent = CyanAccent
@get:JvmName("yellowAccentAlias") val yellowAccent = YellowAccent
@get:JvmName("whiteTextAlias") val whiteText = WhiteText
@get:JvmName("lightGrayTextAlias") val lightGrayText = LightGrayText
@get:JvmName("iranSansFamilyAlias") val iranSansFamily = IranSansFamily

@Composable
fun BebinimTheme(content: @Composable () -> Unit) {
    // Only primary, secondary, background, surface and error are set. Every other role of the
    // scheme keeps darkColorScheme's default, and content is drawn inside this theme.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = CyanAccent,
            secondary = YellowAccent,
            background = DarkNavyBackground,
            surface = DarkCardBackground,
            error = RoseDanger
        ),
        content = content
    )
}
