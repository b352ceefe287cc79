/*
 * Exercises the built-in theme lists and the details screen that previews and applies a theme.
 * open() starts an activity with an explicit component, using "Mine" as the default title extra,
 * and drains the main looper so that loading and layout finish before the checks. The grids put
 * one header row over two columns, so adapter positions 0 and 1 belong to the header. The apply
 * tests follow the button from "Apply it" through "Setting..." to "Apply OK" and check every place
 * the choice is stored.
 */
package com.beltario.callscreen.themechanger.colorphone

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.beltario.callscreen.themechanger.colorphone.activity.DetailsVideoShowActivity
import com.beltario.callscreen.themechanger.colorphone.activity.DownCallListActivity
import com.beltario.callscreen.themechanger.colorphone.activity.LovelyCallApplication
import com.beltario.callscreen.themechanger.colorphone.activity.LovelyCallListActivity
import com.beltario.callscreen.themechanger.colorphone.bean.LocalVideoBean
import com.beltario.callscreen.themechanger.colorphone.view.CallListGridView
import com.google.android.gms.ads.admanager.AdManagerAdView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The local theme lists and previewing and applying a theme or a header clip. */
@RunWith(RobolectricTestRunner::class)
class LocalThemesTest {
    private val resourceUri = "android.resource://com.beltario.callscreen.themechanger.colorphone/"

    /**
     * setClassName points the intent at the app's package, so the same helper also reopens details
     * screens from captured intents.
     */
    private fun <T : Activity> open(screen: Class<T>, intent: Intent = Intent().putExtra("home_call_list", "Mine")) =
        Robolectric.buildActivity(screen, intent.setClassName("com.beltario.callscreen.themechanger.colorphone", screen.name))
            .setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Skips the header cell and its blank partner, then reads each theme's videourl.
     */
    private fun titles(grid: CallListGridView) =
        (2 until grid.adapter.count).map { (grid.adapter.getItem(it) as LocalVideoBean).videourl }

    private fun details(intent: Intent) = open(DetailsVideoShowActivity::class.java, intent)

    private fun text(activity: Activity) = activity.findViewById<TextView>(R.id.btn_download_tv)!!.text.toString()

    private fun tapButton(activity: Activity) {
        activity.findViewById<View>(R.id.btn_download_videoshow)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun lovelyListShowsMatchingThemesUnderHeaderAndOpensThem() {
        val list = open(LovelyCallListActivity::class.java)
        assertEquals("Mine", list.findViewById<TextView>(R.id.calllist_title)!!.text.toString())
        val grid = list.findViewById<CallListGridView>(R.id.call_gridview)!!
        assertEquals(listOf("theme1", "theme2", "theme3"), titles(grid))
        // Child 0 is the header, stretched to the grid's inner width. Child 1 is the blank cell
        // given the header's height. Child 2 is the first theme row and has a tag set.
        val header = grid.getChildAt(0)
        assertNotNull(header.findViewById<View>(R.id.call_callvideorealone))
        assertEquals(grid.width - grid.paddingLeft - grid.paddingRight, header.width)
        assertEquals(header.height, grid.getChildAt(1).height)
        assertNotNull(grid.getChildAt(2).tag)

        // Grid position 3 minus the two header cells is adapter entry 1, so theme2 opens with
        // index 1 and the full three-theme list.
        grid.performItemClick(grid.getChildAt(3), 3, 3)
        val opened = shadowOf(list).nextStartedActivity
        assertEquals("calllist", opened.getStringExtra("urlpreview"))
        assertEquals(1, opened.getIntExtra("index", -1))
        assertEquals("theme2", (opened.getSerializableExtra("listbean") as LocalVideoBean).videourl)
        assertEquals(3, (opened.getSerializableExtra("localvideo") as List<*>).size)

        // The header clip opens details with "2" under localvideo and an empty urlpreview.
        list.findViewById<View>(R.id.call_callvideorealone)!!.performClick()
        val clip = shadowOf(list).nextStartedActivity
        assertEquals("2", clip.getStringExtra("localvideo"))
        assertEquals("", clip.getStringExtra("urlpreview"))
        list.findViewById<View>(R.id.calllist_back)!!.performClick()
        assertTrue(list.isFinishing)
    }

    @Test
    fun downListRowsAndClipsOpenDetails() {
        val list = open(DownCallListActivity::class.java)
        assertEquals("Mine", list.findViewById<TextView>(R.id.downlist_title)!!.text.toString())
        val grid = list.findViewById<CallListGridView>(R.id.down_grid)!!
        assertEquals(listOf("theme1", "theme2", "theme3"), titles(grid))
        // Clicking the row view itself, not the grid item, must also open theme2 at index 1.
        grid.getChildAt(3).performClick()
        val opened = shadowOf(list).nextStartedActivity
        assertEquals(1, opened.getIntExtra("index", -1))
        assertEquals("theme2", (opened.getSerializableExtra("listbean") as LocalVideoBean).videourl)

        // The second header clip passes "3".
        list.findViewById<View>(R.id.down_callvideoreal2)!!.performClick()
        assertEquals("3", shadowOf(list).nextStartedActivity.getStringExtra("localvideo"))

        // Scrolled away and back, header cells are never handed to the adapter as rows to reuse.
        grid.scrollListBy(2000)
        grid.scrollListBy(-2000)
        // After the scroll, child 0 must still hold the header and child 3 must be a tagged theme
        // row.
        assertNotNull(grid.getChildAt(0).findViewById<View>(R.id.down_callvideoreal1))
        assertNotNull(grid.getChildAt(3).tag)
    }

    @Test
    fun listThemeIsPreviewedAppliedAndStaysApplied() {
        val list = open(LovelyCallListActivity::class.java)
        val grid = list.findViewById<CallListGridView>(R.id.call_gridview)!!
        // The first tap shows "Setting...", and one second of looper time later the theme is
        // applied.
        grid.performItemClick(grid.getChildAt(3), 3, 3)
        val intent = shadowOf(list).nextStartedActivity
        val screen = details(intent)
        val video = shadowOf(screen.findViewById<VideoView>(R.id.videoView_videoshow)!!)
        assertEquals(resourceUri + R.raw.theme2, video.videoURIString)
        assertEquals("Apply it", text(screen))

        tapButton(screen)
        assertTrue(text(screen).startsWith("Setting..."))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("setting success", ShadowToast.getTextOfLatestToast())
        assertEquals("Apply OK", text(screen))
        // Applying writes a per-theme flag keyed by videourl, the background as index "1" with
        // bendi false, and the application's downloadData entry and downcallsp index.
        assertTrue(screen.getSharedPreferences("call_isDown", Context.MODE_PRIVATE).getBoolean("theme2", false))
        val background = screen.getSharedPreferences("CoolDinahuaBg", Context.MODE_PRIVATE)
        assertEquals("1", background.getString("CallBgVideoName", null))
        assertFalse(background.getBoolean("bendi", true))
        assertEquals("theme2", LovelyCallApplication.downloadData!!.single().videourl)
        assertEquals("1", LovelyCallApplication.downcallsp!!.getString("index", null))

        // A second tap on an applied theme changes nothing and only shows a toast.
        tapButton(screen)
        assertEquals("Apply OK", text(screen))
        assertEquals("Apply Success", ShadowToast.getTextOfLatestToast())

        // A fresh screen for the same theme starts at "Apply it" again, and reapplying must not
        // add a second downloadData entry.
        val again = details(intent)
        assertEquals("Apply it", text(again))
        tapButton(again)
        assertEquals("Apply OK", text(again))
        assertEquals("1", LovelyCallApplication.downcallsp!!.getString("index", null))
        assertEquals("theme2", LovelyCallApplication.downloadData!!.single().videourl)
    }

    @Test
    fun detailsOpenWithoutAList() {
        // The screen must open with no list extras, whether the preview URL is empty or real.
        assertEquals("Apply it", text(details(Intent().putExtra("urlpreview", ""))))
        assertEquals("Apply it", text(details(Intent().putExtra("urlpreview", "http://s1.materials.example/files/aurora_big.png"))))
    }

    @Test
    fun headerClipIsAppliedAndLinksWork() {
        // A header clip is applied as soon as the screen opens: its full resource URI is stored
        // with bendi true, and the banner has an ad listener.
        val screen = details(Intent().putExtra("localvideo", "1").putExtra("urlpreview", ""))
        val clip = resourceUri + R.raw.v1
        assertEquals(clip, shadowOf(screen.findViewById<VideoView>(R.id.videoView_videoshow)!!).videoPath)
        val background = screen.getSharedPreferences("CoolDinahuaBg", Context.MODE_PRIVATE)
        assertEquals(clip, background.getString("CallBgVideoName", null))
        assertTrue(background.getBoolean("bendi", false))
        assertNotNull(screen.findViewById<AdManagerAdView>(R.id.adx_detail_banner)!!.adListener)

        // The privacy icon must start an ACTION_VIEW intent for the policy page.
        screen.findViewById<View>(R.id.privacy_img)!!.performClick()
        val link = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(Uri.parse("https://privacy.example/policy"), link.data)
        screen.findViewById<View>(R.id.details_back)!!.performClick()
        assertTrue(screen.isFinishing)
    }
}
