/*
 * Plays a guide video from raw resources and then opens MainActivity. Whichever comes first wins:
 * the video ends, a runnable posted for two seconds runs, or the skip button is tapped. Each exit
 * finishes this activity. A Timer counts down once a second and updates the skip label on the UI
 * thread. The other exit paths and onDestroy remove the pending runnable so MainActivity is not
 * opened a second time.
 */
package com.beltario.callscreen.themechanger.colorphone.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.beltario.callscreen.themechanger.colorphone.R
import com.beltario.callscreen.themechanger.colorphone.view.GuidePageVideoView
import java.util.Timer
import java.util.TimerTask

class GuideActivity : AppCompatActivity(), View.OnClickListener {
    private var btn_start: TextView? = null
    private var videoview: GuidePageVideoView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the video draw under a translucent status bar on KitKat and later.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        setContentView(R.layout.activity_guide)
        initControl()
    }

    fun initControl() {
        btn_start = findViewById(R.id.btn_start)
        videoview = findViewById(R.id.videoview)
        btn_start?.setOnClickListener(this)
        videoview?.setVideoURI(Uri.parse("android.resource://${packageName}/${R.raw.guide}"))
        videoview?.start()
        videoview?.setOnCompletionListener {
            startActivity(Intent(this, MainActivity::class.java))
            // handler and runnable are set further down, but this listener runs later on the main
            // thread, after initControl has returned, so both are non-null by then.
            handler?.removeCallbacks(runnable!!)
            finish()
        }
        handler = Handler()
        runnable = Runnable {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        // Fallback exit after 2000 ms, even if the video is still playing.
        handler?.postDelayed(runnable!!, 2000)
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                this@GuideActivity.runOnUiThread {
                    // Starting from 2, the ticks show "skip 1s" and then "skip 0s"; on the third
                    // tick recLen is -1, so the timer is cancelled and the button hidden.
                    recLen--
                    btn_start?.text = "skip " + recLen + "s"
                    if (recLen < 0) {
                        timer.cancel()
                        btn_start?.visibility = View.GONE //倒计时到0隐藏字体
                    }
                }
            }
        }
        // The first tick comes after 1000 ms and the next every 1000 ms, on the Timer's own
        // thread, which is why the task posts to the UI thread.
        timer.schedule(task, 1000, 1000) // 延时1000ms后执行，1000ms执行一次

    }

    override fun onDestroy() {
        handler?.removeCallbacks(runnable!!)
        super.onDestroy()
    }

    private var handler: Handler? = null
    private var runnable: Runnable? = null

    private var recLen = 2
    var timer = Timer()// 定时器
    override fun onClick(view: View?) {
        // Only btn_start is registered with this listener, so no other view reaches this branch.
        when (view) {
            btn_start -> {
                startActivity(Intent(this, MainActivity::class.java))
                if (runnable != null) {
                    handler?.removeCallbacks(runnable!!)
                }
                finish()
            }
        }
    }
}
