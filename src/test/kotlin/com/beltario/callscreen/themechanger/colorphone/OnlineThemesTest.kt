/*
 * Runs the online list and the download screen against MaterialsServer, which is started on port
 * 80 before each test and stopped after it, serving files from stubs/materials-server/files.
 * Loading and downloading complete asynchronously, so waitFor() keeps running the main looper
 * until a condition holds. loadedList() and openTheme() build the list, wait until its rows show,
 * and open one theme's screen from the intent that the row click started.
 */
package com.beltario.callscreen.themechanger.colorphone

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ListView
import android.widget.TextView
import android.widget.VideoView
import com.beltario.callscreen.themechanger.colorphone.activity.NetWorkListActivity
import com.beltario.callscreen.themechanger.colorphone.activity.NetWorkVideoDownloadActivity
import com.beltario.callscreen.themechanger.colorphone.bean.NetWorkVideoBean.DataBean.ConfBean.MaterialBean
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import materials.MaterialsServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The online list against the materials server replacement on this machine, and downloads. */
@RunWith(RobolectricTestRunner::class)
class OnlineThemesTest {
    private val served = File("stubs/materials-server/files")
    /**
     * A test may replace the server when it stops and restarts it, so the teardown stops whichever
     * server is current.
     */
    private var server: HttpServer? = null

    @Before
    fun startServer() {
        server = MaterialsServer.start(80, served)
    }

    @After
    fun stopServer() {
        server?.stop(0)
    }

    /**
     * Polls every 20 ms for up to 10 s of real time, running posted main-thread work before each
     * check.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    private fun visible(activity: Activity, id: Int) = activity.findViewById<View>(id)!!.visibility == View.VISIBLE

    private fun loadedList(): NetWorkListActivity {
        val list = Robolectric.buildActivity(NetWorkListActivity::class.java).setup().get()
        waitFor { visible(list, R.id.recy_network) }
        return list
    }

    private fun openTheme(row: Int): Pair<NetWorkVideoDownloadActivity, Intent> {
        val list = loadedList()
        // performItemClick with no view is enough for a row to start the theme screen.
        val rows = list.findViewById<ListView>(R.id.recy_network)!!
        rows.performItemClick(null, row, row.toLong())
        val intent = shadowOf(list).nextStartedActivity
        return Robolectric.buildActivity(NetWorkVideoDownloadActivity::class.java, intent).setup().get() to intent
    }

    private fun button(activity: Activity) = activity.findViewById<TextView>(R.id.btn_download_tv)!!

    @Test
    fun listShowsEachServedThemeAndOpensIt() {
        // The served reply holds two themes. Row 1 is sunset, whose preview image shows and whose
        // button reads Download.
        val list = loadedList()
        assertFalse(visible(list, R.id.progress_network))
        assertEquals(2, list.findViewById<ListView>(R.id.recy_network)!!.adapter.count)

        val (theme, _) = openTheme(1)
        assertEquals("sunset", theme.findViewById<TextView>(R.id.network_title)!!.text.toString())
        assertTrue(visible(theme, R.id.img_network))
        assertEquals("Download", button(theme).text.toString())
        assertNotNull(theme.findViewById<AdManagerAdView>(R.id.adx_download_banner_net)!!.adListener)
    }

    @Test
    fun failedLoadShowsReloadWhichRetries() {
        // With the server down the load fails, showing the reload row and hiding the progress bar
        // and the rows.
        server!!.stop(0)
        val list = Robolectric.buildActivity(NetWorkListActivity::class.java).setup().get()
        waitFor { visible(list, R.id.lin_fail) }
        assertFalse(visible(list, R.id.progress_network))
        assertFalse(visible(list, R.id.recy_network))

        // An empty 200 reply must also count as a failure, not as an empty list.
        server = HttpServer.create(InetSocketAddress(80), 0).apply {
            createContext("/") { it.sendResponseHeaders(200, -1); it.close() }
            start()
        }
        list.findViewById<View>(R.id.tv_reload)!!.performClick()
        waitFor { visible(list, R.id.lin_fail) }
        assertFalse(visible(list, R.id.progress_network))

        // Once the real server is back, reload retries and shows both themes.
        server!!.stop(0)
        server = MaterialsServer.start(80, served)
        list.findViewById<View>(R.id.tv_reload)!!.performClick()
        waitFor { visible(list, R.id.recy_network) }
        assertEquals(2, list.findViewById<ListView>(R.id.recy_network)!!.adapter.count)
    }

    @Test
    fun themeDownloadsAndIsApplied() {
        val (theme, intent) = openTheme(0)
        val texts = ArrayList<String>()
        // Records every text the button shows, so the progress steps can be checked after waitFor
        // returns.
        button(theme).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                texts.add(s.toString())
            }
        })
        theme.findViewById<View>(R.id.btn_download_videoshow)!!.performClick()
        waitFor { button(theme).text.toString() == "Apply it" }
        // Progress must start at 0% and reach 100% before the button returns to "Apply it".
        assertEquals("Loading...0%", texts.first())
        assertTrue(texts.contains("Loading...100%"))
        assertEquals("download success", ShadowToast.getTextOfLatestToast())

        // The file is saved byte for byte under colorfulcallvideo in the files directory and
        // played from there. It is applied by file name with bendi false, and a per-file flag is
        // set in lovelyCall.
        val saved = File(theme.filesDir, "colorfulcallvideo/aurora.mp4")
        assertArrayEquals(File(served, "aurora.mp4").readBytes(), saved.readBytes())
        assertEquals(saved.path, shadowOf(theme.findViewById<VideoView>(R.id.videoView_network)!!).videoPath)
        val background = theme.getSharedPreferences("CoolDinahuaBg", Context.MODE_PRIVATE)
        assertEquals("aurora.mp4", background.getString("CallBgVideoName", null))
        assertFalse(background.getBoolean("bendi", true))
        assertTrue(theme.getSharedPreferences("lovelyCall", Context.MODE_PRIVATE).getBoolean("aurora.mp4", false))

        // A second tap only re-applies, and it completes at once.
        theme.findViewById<View>(R.id.btn_download_videoshow)!!.performClick()
        assertEquals("Apply OK", button(theme).text.toString())
        assertEquals("Apply success", ShadowToast.getTextOfLatestToast())

        // A new screen for the same theme finds the saved file, so it offers "Apply it" and hides
        // the preview image.
        val again = Robolectric.buildActivity(NetWorkVideoDownloadActivity::class.java, intent).setup().get()
        assertEquals("Apply it", button(again).text.toString())
        assertFalse(visible(again, R.id.img_network))
    }

    @Test
    fun missingVideoReturnsButtonToDownload() {
        // A material whose file the server lacks, passed directly under the OnLine extra.
        val missing = MaterialBean().apply {
            video_url = "http://s1.materials.example/files/missing.mp4"
            item_name = "missing"
        }
        val theme = Robolectric.buildActivity(
            NetWorkVideoDownloadActivity::class.java,
            Intent().putExtra("OnLine", missing)
        ).setup().get()
        theme.findViewById<View>(R.id.btn_download_videoshow)!!.performClick()
        assertEquals("Loading...0%", button(theme).text.toString())
        // The failed download must put the button back to Download and leave no partial file.
        waitFor { button(theme).text.toString() == "Download" }
        assertFalse(File(theme.filesDir, "colorfulcallvideo/missing.mp4").exists())
    }
}
