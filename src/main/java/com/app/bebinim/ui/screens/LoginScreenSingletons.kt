/*
 * Supplies reusable composable lambdas for the login screen: a header drawn inside an
 * AnimatedVisibilityScope, and labels for text links drawn inside a RowScope. Because the lambdas
 * are stored as values, a caller can pass them directly to a composable that takes scoped content.
 * They share no state and only read a drawable, fixed colours and the iranSansFamily font.
 */
package com.app.bebinim.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.bebinim.R
import com.app.bebinim.ui.theme.iranSansFamily

/** The login screen's header (logo and tagline) and the labels of its text links. */
object LoginScreenSingletons {
  /**
   * The AnimatedVisibilityScope receiver means this lambda can only be called where such a scope
   * exists, such as inside AnimatedVisibility content. The body uses no members of that scope.
   */
  internal val header: @Composable AnimatedVisibilityScope.() -> Unit = {
    Column(
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      // نشان چند لایه
      Box(contentAlignment = Alignment.Center) {
        // Box draws its children in order, so this 140 dp gradient circle sits under the 90 dp
        // logo. With both centred, the gradient shows as a ring of (140 - 90) / 2 = 25 dp on each
        // side, and it fades to transparent at the edge.
        Box(
          modifier =
          Modifier.size(140.dp).background(
            brush =
            Brush.radialGradient(
              colors =
              listOf(
                Color(0xFF06B6D4).copy(alpha = 0.18f),
                Color(0xFF3B82F6).copy(alpha = 0.10f),
                Color.Transparent,
              ),
            ),
            shape = CircleShape,
          ),
        )
        // ContentScale.Fit keeps the drawable's aspect ratio inside the 90 dp square, so a
        // non-square logo leaves empty space instead of being cropped.
        Image(
          painter = painterResource(R.drawable.logo),
          contentDescription = "لوگو ببینیم",
          modifier = Modifier.size(90.dp),
          contentScale = ContentScale.Fit,
        )
      }
      // This sets the fixed gap between the logo stack and the tagline below it.
      Spacer(Modifier.height(20.dp))
      // زیرنویس
      Text(
        text = "تماشای گروهی با دوستان",
        color = Color(0xFF94A3B8),
        fontSize = 15.sp,
        fontFamily = iranSansFamily,
        letterSpacing = 0.5.sp,
      )
    }
  }

  internal val resetPasswordLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = "رمز عبور خود را فراموش کرده\u200cاید؟",
      color = Color(0xFF06B6D4),
      fontSize = 13.sp,
      fontWeight = FontWeight.Medium,
      fontFamily = iranSansFamily,
    )
  }

  /**
   * The icon has a null contentDescription, so accessibility services read only the text. The 4 dp
   * spacer separates the icon from the text.
   */
  internal val backLabel: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.ArrowForward,
      contentDescription = null,
      modifier = Modifier.size(16.dp),
      tint = Color(0xFF06B6D4),
    )
    Spacer(Modifier.width(4.dp))
    Text(
      text = "بازگشت",
      color = Color(0xFF06B6D4),
      fontSize = 13.sp,
      fontFamily = iranSansFamily,
    )
  }

  /**
   * The same back label as [backLabel]; nothing refers to it.
   */
  internal val secondBackLabel: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.ArrowForward,
      contentDescription = null,
      modifier = Modifier.size(16.dp),
      tint = Color(0xFF06B6D4),
    )
    Spacer(Modifier.width(4.dp))
    Text(
      text = "بازگشت",
      color = Color(0xFF06B6D4),
      fontSize = 13.sp,
      fontFamily = iranSansFamily,
    )
  }

  /**
   * This label uses the same colour as the other labels, but at 15 sp and bold it stands out more
   * than their 13 sp text.
   */
  internal val registerLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = "ثبت\u200cنام کنید",
      color = Color(0xFF06B6D4),
      fontSize = 15.sp,
      fontWeight = FontWeight.Bold,
      fontFamily = iranSansFamily,
    )
  }
}
