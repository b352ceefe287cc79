/*
 * Shows one call-background video and lets the user apply it. initControl reads the intent extras,
 * wires the clicks and the banner, then getvideo picks a path: an empty preview means a built-in
 * raw video named by the "localvideo" extra, and a non-empty preview means a list item whose
 * applied state is stored per file name. For built-in videos the raw resource URI goes into
 * CallBgVideoName with bendi true; for list items the "download" is a one-second CountDownTimer
 * ending in downloadFinish, which stores the position as CallBgVideoName with bendi false and
 * records the item through addDownloadData. DOWNLOAD_STATE decides what the download button does,
 * and isRing lives in the companion, so every instance shares it.
 */
package com.beltario.callscreen.themechanger.colorphone.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.beltario.callscreen.themechanger.colorphone.R
import com.beltario.callscreen.themechanger.colorphone.bean.LocalVideoBean
import com.beltario.callscreen.themechanger.colorphone.utils.Constant
import com.beltario.callscreen.themechanger.colorphone.utils.DownLoadFileUtils

import kotlinx.android.synthetic.main.activity_detailsvideoshow.*

class DetailsVideoShowActivity : AppCompatActivity(), View.OnClickListener {

    private var details_title: TextView? = null
    private var details_back: ImageView? = null
    private var privacy_img: ImageView? = null
    private var videoPath: String? = null//传递过来的视频路径
    private var preview: String? = null
    private var localPath: String? = null//本地下载路径
    // Maps a video file name to true once that video has been applied; getvideo reads it to skip
    // the timer.
    private var loadSp: SharedPreferences? = null //下载标志
    private var fileName: String? = null //下载文件的名称
    // Holds the current call background: CallBgVideoName is either a raw resource URI or a list
    // position, and bendi tells which of the two it is.
    private var callBgSp: SharedPreferences? = null
    private var isDownloaded: Boolean = false//是否已经下载
    private var listbean: LocalVideoBean? = null
    // Stays -1 when the intent has no "index" extra.
    private var position = 0 //点击条目得index
    private var calllist: ArrayList<LocalVideoBean>? = null

    private val DOWNLOADING = 1 //下载中
    private val DOWNLOADED = 2 //下载完成
    private val NO_DOWNLOAD = 0 //没有下载
    // Decides what a tap on the download button, or a return with CALL_REQUEST_CODE, does; see
    // onClick and onActivityResult.
    private var DOWNLOAD_STATE = NO_DOWNLOAD //当前状态默认没有下载


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_detailsvideoshow)
        initControl()
    }

   // Both SharedPreferences must be assigned before getvideo runs, because getvideo dereferences
   // them with !!.
   fun initControl() {
        details_title = findViewById(R.id.details_title)
        details_back = findViewById(R.id.details_back)
        details_back!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        privacy_img = findViewById(R.id.privacy_img)
        details_title!!.text = "Details"
        privacy_img!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                toCallWebUrl("https://privacy.example/policy")
            }

        })
        adxBanner()
        loadSp = getSharedPreferences("call_isDown", MODE_PRIVATE)
        btn_download_videoshow.setOnClickListener(this)
        iv_get_videoshow.setOnClickListener(this)
        iv_cancle_videoshow.setOnClickListener(this)

        videoPath = intent.getStringExtra("localvideo")//拿到video的地址
        preview = intent.getStringExtra("urlpreview")//拿到video的展示视频地址
        position = intent.getIntExtra("index", -1)
        // The literal "calllist" in "urlpreview" changes how "localvideo" is read: as a serialized
        // list, not as a string, with the chosen item in "listbean".
        if ("calllist" == preview) {
            calllist = intent.getSerializableExtra("localvideo") as ArrayList<LocalVideoBean>?
            listbean = intent.getSerializableExtra("listbean") as LocalVideoBean
            // Starts playing the raw resource named by the item at this position straight away.
            nextPosition(position)
        }
        localPath = DownLoadFileUtils.customLocalStoragePath(this, "colorfulcallvideo") //用于sd卡本地下载存储的位置
        callBgSp = getSharedPreferences("CoolDinahuaBg", Context.MODE_PRIVATE)
        getvideo()
    }

    // Runs from initControl and again from every onResume, so all of its preference writes repeat
    // each time the screen comes back.
    private fun getvideo() {
        if (TextUtils.isEmpty(preview)) {
            btn_download_videoshow.setBackgroundResource(R.drawable.download_bg)
            // With neither a video path nor a preview, nothing plays; isDownloaded is set so the
            // next onResume goes through downloadFinish.
            if (TextUtils.isEmpty(videoPath)) {
                isDownloaded = true

            } else {
                DOWNLOAD_STATE = DOWNLOADED
                videoView_videoshow.setOnPreparedListener {
                    it.isLooping = true
                }
                // The values "1" to "4" pick raw videos v1 to v4. "1", "2" and any other value
                // call startRing, while "3" and "4" do not; any other value also writes nothing to
                // callBgSp.
                when (videoPath) {
                    "1" -> {
                        videoView_videoshow.setVideoPath("android.resource://" + packageName + "/" + R.raw.v1)
                        callBgSp!!.edit()
                            .putString("CallBgVideoName", "android.resource://" + packageName + "/" + R.raw.v1)
                            .apply()
                        callBgSp!!.edit().putBoolean("bendi", true).apply()
                        startRing();
                    }
                    "2" -> {
                        videoView_videoshow.setVideoPath("android.resource://" + packageName + "/" + R.raw.v2)
                        callBgSp!!.edit()
                            .putString("CallBgVideoName", "android.resource://" + packageName + "/" + R.raw.v2)
                            .apply()
                        callBgSp!!.edit().putBoolean("bendi", true).apply()
                        startRing();
                    }
                    "3" -> {
                        videoView_videoshow.setVideoPath("android.resource://" + packageName + "/" + R.raw.v3)
                        callBgSp!!.edit()
                            .putString("CallBgVideoName", "android.resource://" + packageName + "/" + R.raw.v3)
                            .apply()
                        callBgSp!!.edit().putBoolean("bendi", true).apply()
                    }

                    "4" -> {
                        videoView_videoshow.setVideoPath("android.resource://" + packageName + "/" + R.raw.v4)
                        callBgSp!!.edit()
                            .putString("CallBgVideoName", "android.resource://" + packageName + "/" + R.raw.v4)
                            .apply()
                        callBgSp!!.edit().putBoolean("bendi", true).apply()
                    }
                    else ->
                        startRing();
                }

                videoView_videoshow.start()
                videoView_videoshow.visibility = View.VISIBLE
                call_bg_videoshow.visibility = View.GONE
                // Starts the call_animation on the get button once the video has started.
                var animation: Animation =
                    AnimationUtils.loadAnimation(this, R.anim.call_animation)
                iv_get_videoshow.animation = animation
                animation.start()
            }
        } else {
            btn_download_tv.text = "Apply it"
            // The preference key comes from the item's videourl through getFileName, so every item
            // maps to its own applied flag.
            if (listbean?.videourl == null) fileName = ""
            else fileName = listbean!!.videourl.let { DownLoadFileUtils.getInstance()!!.getFileName(it) }
            isDownloaded = loadSp!!.getBoolean(fileName, false)//文件名判断是否下载
            if (isDownloaded) {//已下载：设为来电背景
                downloadFinish(localPath, fileName);
                addDownloadData();
                // The background is stored as the list position written as a string, e.g. position
                // 3 gives "3".
                callBgSp!!.edit().putString("CallBgVideoName", "" + position).apply()
                callBgSp!!.edit().putBoolean("bendi", false).apply()

            } else {//未下载：显示预览图
                Glide.with(this@DetailsVideoShowActivity).load(preview).into(call_bg_videoshow)
            }
        }
    }

    // While DOWNLOADING, taps are ignored, so the timer can't be started twice.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_download_videoshow -> //点击下载按钮
                when (DOWNLOAD_STATE) {
                    NO_DOWNLOAD -> {
                        downloadStart()
                    }
                    DOWNLOADING -> {
                    }
                    DOWNLOADED -> {
                        showApplied()
                    }
                }

            R.id.iv_get_videoshow -> onBackPressed();
        }
    }

    private fun downloadStart() {
        DOWNLOAD_STATE = DOWNLOADING
        countDownTimer.start()
    }
    // Created together with the activity, so it is ready before any click. With 1000 ms in total
    // and a 1000 ms interval there are at most a few ticks before onFinish; no real transfer takes
    // place.
    private val countDownTimer :CountDownTimer = object : CountDownTimer(1000, 1000) {
        override fun onTick(l: Long) { //l:倒计时剩余的毫秒数
            btn_download_videoshow.setBackgroundResource(R.drawable.download_bg)
            btn_download_tv.text = "Setting...0%" //0%
            dowanload_progress.progress = 0
            // Whole seconds left: l=1000 gives 1 and keeps 0%, while l=999 gives 0 and shows 100%.
            val i = (l / 1000).toInt()
            if (i == 0) {
                dowanload_progress.progress = 100
                btn_download_tv.text = "Setting...100%" //100%
            }
        }

        // downloadFinish sets the label to "Apply it", so "Apply OK" has to be set after that call
        // to be the text left on screen.
        override fun onFinish() {
            DOWNLOAD_STATE = DOWNLOADED
            Toast.makeText(this@DetailsVideoShowActivity, "setting success", Toast.LENGTH_SHORT).show()
            downloadFinish(localPath, fileName); //视频文件下载完成存放布尔值到sp中
            addDownloadData()
            btn_download_tv.text = "Apply OK"
        }
    }

    /*添加缓存记录*/
    private fun addDownloadData() {
        // Skips the add when a stored entry has the same videourl as listbean, so duplicates are
        // not appended.
        var exists = false
        // The download list is shared across the app through LovelyCallApplication and must be
        // non-null here.
        val downloadData = LovelyCallApplication.downloadData!!
        for (i in downloadData) {
            if (listbean?.videourl == i.videourl) {
                exists = true
            }
        }
        // With no listbean, as on the built-in video path, nothing is recorded.
        if (!exists && listbean!=null) {//当集合中不存在当前视频路径时，添加
            LovelyCallApplication.downloadData!!.add(listbean!!)
            // Called only after a new item has been added, with the same position that is stored
            // in CallBgVideoName.
            LovelyCallApplication.downcalldata(position)//保存下载数据
        }
    }

    // Marks the name as applied, switches to DOWNLOADED and replays the list item when there is
    // one. It always ends by storing the position as the background with bendi false.
    private fun downloadFinish(path: String?, name: String?) { //视频下载完成后的操作
        loadSp!!.edit().putBoolean(name, true).apply()
        isDownloaded = true
        DOWNLOAD_STATE = DOWNLOADED
        btn_download_tv.text = "Apply it"
        btn_download_videoshow.setBackgroundResource(R.drawable.download_bg)
        if (calllist != null) nextPosition(position)
        var animation: Animation = AnimationUtils.loadAnimation(this, R.anim.call_animation)
        iv_get_videoshow.animation = animation
        animation.start()

        startRing()
        // Writes both keys in one edit, so CallBgVideoName and bendi change together.
        callBgSp!!.edit().putString("CallBgVideoName", "" + position).putBoolean("bendi", false).apply()
    }

    // Runs downloadFinish before super.onResume and getvideo, so the applied state and UI are
    // restored before getvideo runs its branch again.
    override fun onResume() {
        if (isDownloaded) {//下载完成显示彩铃
            downloadFinish(localPath, fileName);
        }

        super.onResume()
        getvideo()
    }

    override fun onPause() {
        stopRing()
        super.onPause()
    }

    override fun onDestroy() {
        stopRing();
        super.onDestroy();
    }

    // Only sets a flag and does not play anything itself; because isRing sits in the companion,
    // one instance calling it is seen by every other instance.
    private fun startRing() {
        if (isRing)
            return
        isRing = true;
    }

    // Called from onPause and onDestroy, so the flag is cleared whenever this screen leaves the
    // foreground.
    fun stopRing() {
        isRing = false;
    }

    companion object {
        private var isRing = false
    }


    //判断权限集合 String[] permissions=权限数组 activity=当前activity
    private fun isHavePermission(permissions: Array<String>, activity: Activity): Boolean {
        //will refuse permission list
        val mPermissionList = ArrayList<String>()
        // Below Android M no permission is added to the list, so the method returns true.
        for (permission in permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val checkSelfPermission =
                    ContextCompat.checkSelfPermission(activity, permission)
                // Anything but PERMISSION_GRANTED counts as refused.
                if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) { //Permission is not authorized
                    mPermissionList.add(permission) //Add permission will be rejected to the list

                }
            }
        }
        // True only when no permission was refused.
        return mPermissionList.size <= 0
    }

    // grantResults is read at the same index as permissions. An empty permissions array leaves
    // isPermission true and still starts the timer.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var isPermission = true
        for (i in 0..permissions.size - 1) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isPermission = false
                break
            }
        }
        if (isPermission)
            downloadStart()
    }

    private fun toCallWebUrl(url: String?) {
        // A null or empty URL opens nothing.
        if (TextUtils.isEmpty(url)) {
            return
        }
        val uri = Uri.parse(url)
        val rightIntent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(rightIntent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only CALL_REQUEST_CODE reruns the same state dispatch as the download button.
        if (requestCode == Constant.CALL_REQUEST_CODE) {
            when (DOWNLOAD_STATE) {
                NO_DOWNLOAD -> {
                    downloadStart()
                }
                DOWNLOADING -> {
                }
                DOWNLOADED -> {
                    showApplied()
                }
            }
        }
    }
    /*本地设置全局*/
    private fun showApplied() {
        btn_download_tv.text = "Apply OK"
        Toast.makeText(this, "Apply Success", Toast.LENGTH_SHORT).show()
    }

    // getIdentifier returns 0 when no raw resource has the item's videourl as its name, and that 0
    // is then used in the URI.
    private fun nextPosition(index: Int) {
        /*播放找到的上一首下一首*/
        var resId = resources.getIdentifier(calllist!![index].videourl, "raw", packageName)
        val path1 = "android.resource://" + packageName + "/" + resId
        videoView_videoshow.setVideoURI(Uri.parse(path1))
        videoView_videoshow.start()
        // The listener is set after start but still takes effect, because looping is applied when
        // the player reports it is prepared.
        videoView_videoshow.setOnPreparedListener {
            it.isLooping = true
        }
    }
    fun adxBanner() {
        val adRequest1: AdManagerAdRequest =
            AdManagerAdRequest.Builder().build()
        // The banner spans the full width and is 80 dp high.
        adx_detail_banner.setAdSizes(AdSize(AdSize.FULL_WIDTH, 80))

        adx_detail_banner.setAdListener(object : AdListener() {
            override fun onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            override fun onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Code to be executed when an ad request fails.
            }

            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            override fun onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        })
        adx_detail_banner.loadAd(adRequest1)
    }
}
