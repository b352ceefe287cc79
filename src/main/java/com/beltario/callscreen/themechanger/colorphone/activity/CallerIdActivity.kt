/*
 * Shows a full-screen call screen with a looping background video for an incoming or outgoing
 * call. actionStart puts the number and call type into the intent, and initControl reads them
 * before initview wires the views, buttons and video. initVideo picks the video from shared
 * preferences: a name of "0" to "15" picks an entry from a JSON asset list and plays it as a raw
 * resource, while any other name plays from a path or falls back to a bundled video. Answering or
 * an outgoing call runs refreshView, which hides the answer row and starts a one-second Timer that
 * shows the call duration. Hang-up and onDestroy cancel that timer.
 */
package com.beltario.callscreen.themechanger.colorphone.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.beltario.callscreen.themechanger.colorphone.R
import com.beltario.callscreen.themechanger.colorphone.bean.LocalVideoBean
import com.beltario.callscreen.themechanger.colorphone.bean.LocalVideoList
import com.beltario.callscreen.themechanger.colorphone.call.CallerCallService
import com.beltario.callscreen.themechanger.colorphone.call.CallerCallService.CallType
import com.beltario.callscreen.themechanger.colorphone.call.CallerPhoneManager
import com.beltario.callscreen.themechanger.colorphone.call.CallerPhoneTuManager
import com.beltario.callscreen.themechanger.colorphone.utils.DownLoadFileUtils
import com.beltario.callscreen.themechanger.colorphone.view.CallListHeadVideoView
import java.io.IOException
import java.io.InputStream
import java.util.Timer
import java.util.TimerTask
import org.json.JSONException
import org.json.JSONObject

class CallerIdActivity : AppCompatActivity() {
    private var tv_call_number: TextView? = null
    private var iv_canclecall_phone: ImageView? = null
    private var iv_getcall_phone: ImageView? = null
    private var videoView_phone: CallListHeadVideoView? = null
    private var lin_get: LinearLayout? = null
    private var rela_menban: RelativeLayout? = null
    private var calling_time: TextView? = null

    /**
     * Stays null when the intent carries no call type, so initview takes neither branch and the
     * answer row keeps its layout visibility.
     */
    private var callType: CallerCallService.CallType? = null
    private var phoneManager: CallerPhoneManager? = null
    /**
     * Created once per activity. After stopTimer cancels it, a java.util.Timer accepts no more
     * scheduled tasks.
     */
    private var onGoingCallTimer: Timer? = null
    /**
     * Elapsed call seconds. The timer task changes it only on the UI thread.
     */
    private var callingTime = 0
    private var phoneNumber: String? = null

    private var videoPath: String? = null
    private var callBgVideoName: String? = null
    /**
     * Filled by getAllcallresources with the entries whose titles match, and indexed by
     * nextPosition.
     */
    private var locallist: ArrayList<LocalVideoBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        setContentView(R.layout.activity_callerid)
        // Must run before initview, which reads phoneNumber and callType.
        initControl()
        initview()
        // Immersive sticky mode hides the navigation bar, and it comes back only briefly after a
        // swipe.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        // 点亮屏幕
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
    }

    fun initControl() {
        phoneManager = CallerPhoneManager(this)
        onGoingCallTimer = Timer()
        if (intent != null) {
            phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER)
            // The call type travels under the EXTRA_MIME_TYPES key, as actionStart writes it, and
            // is cast back to the enum.
            if (intent.getSerializableExtra(Intent.EXTRA_MIME_TYPES) != null) {
                callType =
                    intent.getSerializableExtra(Intent.EXTRA_MIME_TYPES) as CallerCallService.CallType
            }
        }
        CallerPhoneTuManager.addActivity(this)
    }

    private fun refreshView() {
        // A failed pause is swallowed so the switch to the in-call state still happens.
        try {
            videoView_phone!!.pause()
        } catch (e: Exception) {
        }
        rela_menban!!.visibility = View.VISIBLE
        lin_get!!.visibility = View.GONE
        calling_time!!.visibility = View.VISIBLE
        // Delay 0 and period 1000 ms make the first tick run at once, so the label shows 00:01
        // right away. Each tick moves to the UI thread before it touches the counter and the view.
        onGoingCallTimer!!.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    ++callingTime
                    calling_time!!.text = "Calling：" + getCallingTime()

                }
            }
        }, 0, 1000)
    }

    fun initview() {
        tv_call_number = findViewById(R.id.tv_call_number)
        iv_canclecall_phone = findViewById(R.id.iv_canclecall_phone)
        iv_getcall_phone = findViewById(R.id.iv_getcall_phone)
        videoView_phone = findViewById(R.id.videoView_phone)
        lin_get = findViewById(R.id.lin_get)
        calling_time = findViewById(R.id.calling_time)
        rela_menban = findViewById(R.id.rela_menban)
        tv_call_number!!.text = phoneNumber
        iv_getcall_phone!!.startAnimation(AnimationUtils.loadAnimation(this, R.anim.callerid_show))
        //--------------------------------------init SharetPreference视频--------------------------------------
        initVideo()
        // Incoming calls show the answer row. Outgoing calls skip it and go straight to the
        // in-call state.
        if (CallType.CALL_IN === callType) {
            lin_get!!.visibility = View.VISIBLE
        } else if (CallType.CALL_OUT === callType) {
            lin_get!!.visibility = View.GONE
            rela_menban!!.visibility = View.VISIBLE
            // After 250 ms the outgoing path turns on the speaker and starts the duration display.
            Handler().postDelayed({
                phoneManager!!.openSpeaker()
                refreshView()
            }, 250)
        }
        // Hang-up disconnects, resets the counter, pauses the video and closes the screen, in that
        // order.
        iv_canclecall_phone!!.setOnClickListener {
            phoneManager!!.disconnect()
            stopTimer()
            videoView_phone!!.pause()
            finish()
        }
        iv_getcall_phone!!.setOnClickListener {
            phoneManager!!.answer()
            refreshView()
        }
    }

    private fun initVideo() {
        // The root and the name are joined below with no separator added, so the root's form
        // decides the final path.
        val root = DownLoadFileUtils.customLocalStoragePath(this, "colorfulcallvideo")
        val sharedpref = getSharedPreferences("CoolDinahuaBg", MODE_PRIVATE)
        val isLocal = sharedpref.getBoolean("bendi", false)
        if (null != sharedpref.getString("CallBgVideoName", "")) {
            callBgVideoName = sharedpref.getString("CallBgVideoName", "")
        }
        // When the "bendi" flag is set, the stored name is used as a complete path. Otherwise it
        // is appended to the storage root.
        videoPath = if (isLocal) {
            callBgVideoName
        } else {
            root + callBgVideoName
        }
        //本地文件 0-15
        if (callBgVideoName == "0"
            || callBgVideoName == "1"
            || callBgVideoName == "2"
            || callBgVideoName == "3"
            || callBgVideoName == "4"
            || callBgVideoName == "5"
            || callBgVideoName == "6"
            || callBgVideoName == "7"
            || callBgVideoName == "8"
            || callBgVideoName == "9"
            || callBgVideoName == "10"
            || callBgVideoName == "11"
            || callBgVideoName == "12"
            || callBgVideoName == "13"
            || callBgVideoName == "14"
            || callBgVideoName == "15"
        ) {
            getAllcallresources()
            nextPosition(callBgVideoName!!.toInt())
        } else {
            // 视频文件路径，为空时使用默认视频
            if (TextUtils.isEmpty(callBgVideoName)) {
                videoPath = "android.resource://" + packageName + "/" + R.raw.callbackvideo
            }
            // The listener is set before setVideoPath, so looping is applied once the player is
            // prepared.
            videoView_phone!!.setOnPreparedListener { mp -> mp.isLooping = true }
            videoView_phone!!.setVideoPath(videoPath)
            videoView_phone!!.start()
        }
    }

    override fun onDestroy() {
        stopTimer()
        super.onDestroy()
    }

    private fun stopTimer() {
        if (onGoingCallTimer != null) {
            onGoingCallTimer!!.cancel()
        }
        // Resets the counter so a later display would start from zero again.
        callingTime = 0
    }

    /**
     * Builds mm:ss with zero padding. For example, 125 seconds gives minute 2 and second 5, which
     * becomes "02:05". At 6000 seconds or more the minutes show three digits.
     */
    private fun getCallingTime(): String {
        val minute = callingTime / 60
        val second = callingTime % 60
        var callingTime: String? = ""
        callingTime = if (minute < 10) {
            callingTime + "0" + minute
        } else {
            callingTime + minute
        }
        callingTime = "$callingTime:"
        callingTime = if (second < 10) {
            callingTime + "0" + second
        } else {
            callingTime + second
        }
        return callingTime
    }

    /**
     * 0-15 本地视频
     */
    private fun nextPosition(resourceId: Int) {
        // getIdentifier returns 0 when no raw resource has that name. The index must be below the
        // size of locallist.
        val resId = resources.getIdentifier(
            locallist!![resourceId].videourl,
            "raw",
            packageName
        ) //本地视频获取resID
        videoView_phone!!.setVideoURI(Uri.parse("android.resource://" + packageName + "/" + resId))
        videoView_phone!!.start()
        videoView_phone!!.setOnPreparedListener { mp -> mp.isLooping = true }
    }

    private fun getAllcallresources() {
        try {
            // The asset text is parsed once as JSON, then turned back into a string for Gson to
            // map onto LocalVideoList. Only a JSONException is caught here.
            val obj = JSONObject(loadAsset())
            val gson = Gson()
            val localVideoList: LocalVideoList =
                gson.fromJson<LocalVideoList>(
                    obj.toString(),
                    object : TypeToken<LocalVideoList>() {}.type
                )
            val list: List<LocalVideoBean> = localVideoList.localVideoList!!
            locallist = ArrayList<LocalVideoBean>()
            // Keeps only the entries whose title equals R.string.videotitle, ignoring case. Source
            // order is kept, so the indexes in nextPosition count within this filtered list.
            for (bean in list) {
                if (bean.title.equals(
                        getString(R.string.videotitle),
                        ignoreCase = true
                    )
                ) {
                    locallist!!.add(bean)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun loadAsset(): String? {
        return try {
            val inputStream: InputStream = assets.open("lovelycalllist.json")
            // Sizes the buffer from available() and fills it with one read, then decodes it as
            // UTF-8. An IOException returns null.
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            String(buffer, charset("UTF-8"))
        } catch (ex: IOException) {
            ex.printStackTrace()
            null
        }
    }

    companion object {
        fun actionStart(context: Context, phoneNumber: String, callType: CallType) {
            val intent = Intent(context, CallerIdActivity::class.java)
            // NEW_TASK lets this start from a context that is not an activity, such as a call
            // service.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(Intent.EXTRA_MIME_TYPES, callType)
            intent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber)
            context.startActivity(intent)
        }
    }
}
