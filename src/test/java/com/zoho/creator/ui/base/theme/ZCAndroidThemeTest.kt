/*
 * Runs Robolectric checks on the three colours that screens read through a context: the theme
 * colour, the theme text colour and the colour on the theme colour. An app whose themeColor is 11
 * takes them from its own theme config, using the light or dark half by UI mode. A preset number
 * such as 3 takes them from colour resources instead.
 */
package com.zoho.creator.ui.base.theme

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.zoho.creator.framework.model.ThemeOptions
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.ZCAppThemeConfig
import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Theme colours as screens read them, from a context that wraps the themed activity or wrapper. */
@RunWith(RobolectricTestRunner::class)
class ZCAndroidThemeTest {

    /**
     * An empty concrete subclass, so Robolectric can build and set up an instance.
     */
    class ThemedActivity : ZCThemeSupportActivity()

    /**
     * The second argument is what the colour on the theme colour is expected to be: white by day,
     * black at night.
     */
    private val light = ZCAppTheme(0xFF123456.toInt(), Color.WHITE)
    private val dark = ZCAppTheme(0xFF654321.toInt(), Color.BLACK)

    private fun app(themeColor: Int) = ZCApplication("o", "A", "a", false, null).apply {
        this.themeColor = themeColor
        themeConfig = ZCAppThemeConfig(ZCAppUiModeConfig(light, dark, ThemeOptions.SYSTEM_DEFAULT), null)
    }

    private fun colours(context: Context) = listOf(ZCBaseUtil.getThemeColor(context), ZCBaseUtilKt.getThemeTextColor(context),
            ZCBaseUtilKt.getColorOnAppThemeColor(context))

    @Test
    fun onlyCustomThemeElevenTakesTheAppsColoursAndPresetNumbersKeepTheirOwn() {
        val activity = Robolectric.buildActivity(ThemedActivity::class.java).setup().get()
        activity.setZCAndroidTheme(app(11))
        // Wrapping checks that the colours are still found when the context passed in is not the
        // activity itself.
        val context = ContextWrapper(activity)
        assertEquals(listOf(light.themeColorCode, light.themeColorCode, Color.WHITE), colours(context))
        // The overloads that take a number use that number, not the activity's: 11 still yields
        // the custom colour and 3 yields the theme_color_three resources.
        assertEquals(light.themeColorCode, ZCBaseUtil.getThemeColor(11, context))
        assertEquals(listOf(ContextCompat.getColor(activity, R.color.theme_color_three), ContextCompat.getColor(activity, R.color.theme_text_color_three)),
                listOf(ZCBaseUtil.getThemeColor(3, context), ZCBaseUtilKt.getThemeTextColor(3, context)))
        activity.setZCAndroidTheme(app(3))
        assertNotEquals(light.themeColorCode, ZCBaseUtil.getThemeColor(context))
    }

    @Test
    @Config(qualifiers = "night")
    fun customThemeTakesTheAppsDarkColoursInNightMode() {
        val context = ContextWrapper(ZCThemeContextWrapper.wrapContext(RuntimeEnvironment.getApplication(), app(11)))
        assertEquals(listOf(dark.themeColorCode, dark.themeColorCode, Color.BLACK), colours(context))
    }
}
