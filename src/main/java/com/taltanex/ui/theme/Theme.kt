/*
 * Picks a Material 3 color scheme and wraps the content in MaterialTheme with that scheme and the
 * shared Typography. On Android 12 and above with dynamic color on, the scheme comes from the
 * device through the context; otherwise one of the fixed purple schemes is used. Outside edit mode
 * it also makes the window draw edge to edge and matches the brightness of the system bar icons to
 * the theme.
 */
package com.taltanex.ui.theme

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

private val DarkColorScheme = darkColorScheme(
    primary = Purple80,
    secondary = PurpleGrey80,
    tertiary = Pink80
)

private val LightColorScheme = lightColorScheme(
    primary = Purple40,
    secondary = PurpleGrey40,
    tertiary = Pink40
)

@Composable
fun W2UWeatherTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    // Branches are tested in order, so dynamic color beats the static dark or light choice; with
    // dynamicColor false, darkTheme true yields DarkColorScheme.
    val colorScheme: ColorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }
    val view = LocalView.current
    // Skipped in the editor preview, whose view context need not be an Activity for the cast
    // below.
    if (!view.isInEditMode) {
        SideEffect {
            val window = (view.context as Activity).window


            WindowCompat.setDecorFitsSystemWindows(window, false)

            // Controller for the system bar appearance of this window
            val controller = WindowInsetsControllerCompat(window, view)
            // In the light theme the bars are marked light, so their icons are drawn dark for
            // contrast.
            val lightSysBar = !darkTheme

            // Change the color of system bar icons
            controller.isAppearanceLightStatusBars = lightSysBar
            controller.isAppearanceLightNavigationBars = lightSysBar
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
