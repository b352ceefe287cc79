/*
 * Checks start-up from the launcher intent. The custom application must exist first, then the
 * intro video plays. Home opens after a countdown, a skip tap or the video's end, and it opens
 * exactly once. Leaving early must open nothing. Each home entry must open its list with its own
 * label as the title extra.
 */
package com.beltario.callscreen.themechanger.colorphone

import android.os.Looper
import android.widget.TextView
import android.widget.VideoView
import com.beltario.callscreen.themechanger.colorphone.activity.DownCallListActivity
import com.beltario.callscreen.themechanger.colorphone.activity.GuideActivity
import com.beltario.callscreen.themechanger.colorphone.activity.LovelyCallApplication
import com.beltario.callscreen.themechanger.colorphone.activity.LovelyCallListActivity
import com.beltario.callscreen.themechanger.colorphone.activity.MainActivity
import com.beltario.callscreen.themechanger.colorphone.activity.NetWorkListActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Start-up: launcher, application first, intro, then the home screen and its entries. */
@RunWith(RobolectricTestRunner::class)
class GuideActivityTest {
    /**
     * Fails unless the launcher intent resolves to GuideActivity, then runs that activity through
     * setup.
     */
    private fun launch(): GuideActivity {
        val intent = RuntimeEnvironment.getApplication().packageManager
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().packageName)!!
        assertEquals(GuideActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(GuideActivity::class.java, intent).setup().get()
    }

    private fun nextStarted(activity: GuideActivity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun introPlaysThenHomeOpensAfterTwoSeconds() {
        val app = RuntimeEnvironment.getApplication()
        val activity = launch()
        assertTrue(app is LovelyCallApplication)
        // The application must already have set downcallsp before the first activity runs.
        assertNotNull(LovelyCallApplication.downcallsp)
        val video = shadowOf(activity.findViewById<VideoView>(R.id.videoview)!!)
        assertEquals("android.resource://${app.packageName}/${R.raw.guide}", video.videoURIString)

        // After 1.3 s of real time the button must read "skip 1s" while home has not yet opened.
        Thread.sleep(1300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("skip 1s", activity.findViewById<TextView>(R.id.btn_start)!!.text.toString())
        assertNull(nextStarted(activity))
        // idleFor moves the looper clock two seconds forward without sleeping, so the rest of the
        // countdown runs at once and finishes the intro.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(MainActivity::class.java.name, nextStarted(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun skipOrVideoEndOpensHome() {
        // Skipping opens home once, and three more seconds of looper time must start nothing, so
        // the countdown has to be cancelled.
        val skipped = launch()
        skipped.findViewById<TextView>(R.id.btn_start)!!.performClick()
        assertEquals(MainActivity::class.java.name, nextStarted(skipped))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(nextStarted(skipped))

        val ended = launch()
        // The end of the video behaves like a skip; the listener is called with no player.
        shadowOf(ended.findViewById<VideoView>(R.id.videoview)!!).onCompletionListener.onCompletion(null)
        assertEquals(MainActivity::class.java.name, nextStarted(ended))
        assertTrue(ended.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(nextStarted(ended))

        // Going back and destroying the intro must cancel the countdown as well, so no home screen
        // appears later.
        val left = Robolectric.buildActivity(GuideActivity::class.java).setup()
        left.get().onBackPressed()
        left.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(nextStarted(left.get()))
    }

    @Test
    fun homeEntriesOpenEachList() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val entries = mapOf(
            R.id.home_lovely to LovelyCallListActivity::class.java,
            R.id.home_down to DownCallListActivity::class.java,
            R.id.home_network to NetWorkListActivity::class.java
        )
        // Each entry must open its own list and pass its visible text under home_call_list.
        for ((id, screen) in entries) {
            val entry = home.findViewById<TextView>(id)!!
            entry.performClick()
            val started = shadowOf(home).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            assertEquals(entry.text.toString(), started.getStringExtra("home_call_list"))
        }
    }
}
