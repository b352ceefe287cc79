/*
 * Drives the in-call service with calls built through hidden platform constructors and checks the
 * caller screen the service opens. call() gives each call a Telecom adapter that only records
 * which methods were requested, so answering and hanging up can be asserted without real
 * telephony. ring() passes the call to the service and builds the activity from the intent it
 * started. The tests then tap buttons, advance the main looper and read the views.
 */
package com.beltario.callscreen.themechanger.colorphone

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import android.telecom.Call
import android.telecom.InCallAdapter
import android.telecom.Phone
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.android.internal.telecom.IInCallAdapter
import com.beltario.callscreen.themechanger.colorphone.activity.CallerIdActivity
import com.beltario.callscreen.themechanger.colorphone.call.CallerCallService
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Calls handed to the in-call service open the caller screen, which answers and hangs up. */
@RunWith(RobolectricTestRunner::class)
class CallsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Names of the adapter methods the calls asked for, in order; JUnit makes a new instance for
     * each test, so each test starts with an empty list.
     */
    private val telecomRequests = ArrayList<String>()

    private fun call(state: Int, number: String): Call {
        // Any adapter method only records its name and returns null, so nothing reaches a real
        // telephony service.
        val remote = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IInCallAdapter::class.java)) { _, method, _ ->
            telecomRequests.add(method.name)
            null
        }
        val adapter = ReflectionHelpers.callConstructor(
            InCallAdapter::class.java, ClassParameter.from(IInCallAdapter::class.java, remote)
        )
        // Builds the Call by reflection with no Phone, the number as its call id, and the
        // recording adapter.
        val call = ReflectionHelpers.callConstructor(
            Call::class.java, ClassParameter.from(Phone::class.java, null), ClassParameter.from(String::class.java, number),
            ClassParameter.from(InCallAdapter::class.java, adapter), ClassParameter.from(String::class.java, app.packageName),
            ClassParameter.from(Int::class.java, 34)
        )
        // Both the call and its details get the state, because the service picks incoming or
        // outgoing from call.state and takes the shown number from the details handle.
        shadowOf(call).setState(state)
        shadowOf(call).setDetails(
            CallDetailsBuilder.newBuilder().setState(state).setHandle(Uri.fromParts("tel", number, null)).build()
        )
        return call
    }

    /** Hands the call to the service as Telecom does, and opens the screen it starts. */
    private fun ring(service: CallerCallService, call: Call): ActivityController<CallerIdActivity> {
        service.onCallAdded(call)
        // Runs posted main-thread work so that the started activity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CallerIdActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(CallerIdActivity::class.java, intent).create()
    }

    private fun shown(screen: CallerIdActivity, id: Int) = screen.findViewById<View>(id)!!.visibility == View.VISIBLE

    private fun callingTime(screen: CallerIdActivity) = screen.findViewById<TextView>(R.id.calling_time)!!.text.toString()

    /**
     * Incoming call: answering must send answerCall, turn the speaker on and hide the answer row.
     * The test sleeps for real time and then runs the looper, and the regex accepts 2 to 4 seconds
     * so that scheduling delay does not fail it. Hanging up must add disconnectCall and finish the
     * screen.
     */
    @Test
    fun ringingCallIsAnsweredOnSpeakerTimedAndHungUp() {
        val service = Robolectric.setupService(CallerCallService::class.java)
        val screen = ring(service, call(Call.STATE_RINGING, "5550123")).get()
        assertEquals("5550123", screen.findViewById<TextView>(R.id.tv_call_number)!!.text.toString())
        assertTrue(shown(screen, R.id.lin_get))
        assertFalse(shown(screen, R.id.calling_time))

        screen.findViewById<View>(R.id.iv_getcall_phone)!!.performClick()
        assertEquals(listOf("answerCall"), telecomRequests)
        assertTrue((app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).isSpeakerphoneOn)
        assertFalse(shown(screen, R.id.lin_get))
        Thread.sleep(2200)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(callingTime(screen), callingTime(screen).matches(Regex("Calling：00:0[2-4]")))

        screen.findViewById<View>(R.id.iv_canclecall_phone)!!.performClick()
        assertEquals(listOf("answerCall", "disconnectCall"), telecomRequests)
        assertTrue(screen.isFinishing)
    }

    /**
     * Outgoing call: there is no answer row, and 250 ms of looper time must reveal the timer with
     * the speaker on.
     */
    @Test
    fun dialledCallTimesAfterAQuarterSecondAndClosesWhenItEnds() {
        val service = Robolectric.setupService(CallerCallService::class.java)
        val call = call(Call.STATE_DIALING, "5550199")
        val calling = ring(service, call)
        val screen = calling.get()
        assertFalse(shown(screen, R.id.lin_get))
        assertFalse(shown(screen, R.id.calling_time))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        assertTrue(shown(screen, R.id.calling_time))
        assertTrue((app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).isSpeakerphoneOn)

        // The state change goes through the callback the service registered, so the service's
        // endCall path must close the screen.
        shadowOf(call).triggerStateChanged(Call.STATE_DISCONNECTED)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
        // After destroy the timer must stop, so its text a second later must equal the text at the
        // end.
        calling.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        val timeAtEnd = callingTime(screen)
        Thread.sleep(1100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(timeAtEnd, callingTime(screen))

        // A call that Telecom removes without a disconnect must also close its screen, through
        // onCallRemoved.
        val next = call(Call.STATE_RINGING, "5550100")
        val removed = ring(service, next).get()
        service.onCallRemoved(next)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(removed.isFinishing)
    }

    /**
     * Each saved setting maps to one background source. With nothing saved the default clip plays.
     * "2" with bendi false selects theme3, so the index counts from zero. A full URI with bendi
     * true plays as it is. A bare file name with bendi false is read from colorfulcallvideo under
     * the files directory.
     */
    @Test
    fun backgroundFollowsTheAppliedTheme() {
        val prefs = app.getSharedPreferences("CoolDinahuaBg", Context.MODE_PRIVATE)
        val res = "android.resource://${app.packageName}/"
        fun background(): String {
            CallerIdActivity.actionStart(app, "5550111", CallerCallService.CallType.CALL_IN)
            val screen = Robolectric.buildActivity(CallerIdActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            val video = shadowOf(screen.findViewById<VideoView>(R.id.videoView_phone)!!)
            // The screen may set its video by URI or by path, so either one is read.
            return video.videoURIString ?: video.videoPath
        }
        assertEquals(res + R.raw.callbackvideo, background())
        prefs.edit().putString("CallBgVideoName", "2").putBoolean("bendi", false).commit()
        assertEquals(res + R.raw.theme3, background())
        prefs.edit().putString("CallBgVideoName", res + R.raw.v3).putBoolean("bendi", true).commit()
        assertEquals(res + R.raw.v3, background())
        prefs.edit().putString("CallBgVideoName", "aurora.mp4").putBoolean("bendi", false).commit()
        assertEquals(app.filesDir.absolutePath + "/colorfulcallvideo/aurora.mp4", background())
    }
}
