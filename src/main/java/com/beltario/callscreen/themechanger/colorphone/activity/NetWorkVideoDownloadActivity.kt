/*
 * Shows one online video's preview, downloads the file on the first tap, and then plays it in a
 * loop. It also writes the video's name into the "CoolDinahuaBg" preferences. The selected
 * MaterialBean arrives as the "OnLine" extra. The file name taken from its video URL keys the
 * "lovelyCall" preferences, which record which videos are already downloaded. DOWNLOAD_STATE
 * drives the button: a tap moves it from NO_DOWNLOAD to DOWNLOADING, and an error moves it back.
 * It becomes DOWNLOADED on success, or at once when the preferences already mark the file. A
 * banner ad loads independently.
 */
package com.beltario.callscreen.themechanger.colorphone.activity

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.beltario.callscreen.themechanger.colorphone.R
import com.beltario.callscreen.themechanger.colorphone.bean.NetWorkVideoBean
import com.beltario.callscreen.themechanger.colorphone.utils.DownLoadFileUtils

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_net_work_video_download.*

//主页网络视频选中后下载页
class NetWorkVideoDownloadActivity : AppCompatActivity(), View.OnClickListener {

    private val NO_DOWNLOAD = 0
    private val DOWNLOADING = 1
    private val DOWNLOADED = 2

    // Starts at NO_DOWNLOAD; initView moves it to DOWNLOADED through downloadFinish when the file
    // is already recorded.
    private var DOWNLOAD_STATE = NO_DOWNLOAD
    private var localPath: String? = null
    private lateinit var videoUrl: String
    // Taken from videoUrl by getFileName. It serves as the preferences key and as the file name
    // appended to localPath.
    private var videoName: String? = null

    private lateinit var loadSp: SharedPreferences
    private lateinit var callBgSp: SharedPreferences

    private lateinit var mBean: NetWorkVideoBean.DataBean.ConfBean.MaterialBean

    // Set in onPause when a video was playing, so onResume restarts playback.
    private var isPlaying = false
    private var isDownloaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_net_work_video_download)
        loadSp = getSharedPreferences("lovelyCall", Context.MODE_PRIVATE)
        callBgSp = getSharedPreferences("CoolDinahuaBg", Context.MODE_PRIVATE)
        // The cast throws if the extra is missing or of another type, so this screen must be
        // started with it, as NetWorkListActivity does.
        mBean = intent.getSerializableExtra("OnLine") as NetWorkVideoBean.DataBean.ConfBean.MaterialBean
        initView()
        adxBanner()
    }

    private fun initView() {
        localPath =
            DownLoadFileUtils.customLocalStoragePath(this, "colorfulcallvideo")
        videoUrl = mBean.video_url
        videoName = DownLoadFileUtils.getInstance()!!.getFileName(videoUrl)
        // Defaults to false for a video never recorded.
        isDownloaded = loadSp.getBoolean(videoName, false)
        Log.d("ZZL", "videoName: ${videoName}")
        Log.d("ZZL", "isDownloaded: ${isDownloaded}")
        network_back.setOnClickListener { finish() }
        network_title.text = mBean.item_name
        Glide.with(this).load(mBean.big_image_url)
            .placeholder(R.color.black).into(img_network)

        btn_download_videoshow.setOnClickListener(this)

        // An already downloaded video skips the download step and starts playing immediately.
        if (isDownloaded) {
            btn_download_tv.text = "Apply it"
            downloadFinish(videoName)
        }
    }

    override fun onClick(v: View?) {
        if (v == btn_download_videoshow) {
            when (DOWNLOAD_STATE) {
                NO_DOWNLOAD -> startDownload()
                // Taps are ignored while a download runs, so a second download cannot start.
                DOWNLOADING -> {

                }
                // Tapping again restarts playback and rewrites both preference entries.
                DOWNLOADED -> {
                    btn_download_tv.text = "Apply OK"
                    Toast.makeText(this, "Apply success", Toast.LENGTH_SHORT).show()
                    downloadFinish(videoName)
                    addDownloadData()
                }
            }
        }
    }

    private fun startDownload() {
        DOWNLOAD_STATE = DOWNLOADING
        btn_download_tv.text = "Loading...0%"
        // The listener is set on the shared instance before downloadFile, so the callbacks from
        // this download reach this screen.
        DownLoadFileUtils.getInstance()!!
            .setDownloadListener(object : DownLoadFileUtils.DownloadListener {
                override fun onStart() {
                }

                override fun downloadProgress(currentProgress: Float) {
                    // For example, 0.437f becomes 43.7, and toInt truncates it to 43.
                    val progress: Int = (currentProgress * 100).toInt()
                    btn_download_tv.text = "Loading...${progress}%"
                }

                override fun onError() {
                    // Returning to NO_DOWNLOAD lets the next tap retry.
                    DOWNLOAD_STATE = NO_DOWNLOAD
                    btn_download_tv.text = "Download"
                }

                override fun onSuccess() {
                    DOWNLOAD_STATE = DOWNLOADED
                    Toast.makeText(
                        this@NetWorkVideoDownloadActivity,
                        "download success",
                        Toast.LENGTH_SHORT
                    ).show()
                    btn_download_tv.text = "Apply it"
                    downloadFinish(videoName)
                    addDownloadData()
                }

                override fun onFinish() {

                }

            })
        // localPath and videoName were assigned in initView, which runs before any tap.
        DownLoadFileUtils.getInstance()!!.downloadFile(this, videoUrl, localPath!!, videoName!!)
    }

    private fun downloadFinish(name: String?) {
        DOWNLOAD_STATE = DOWNLOADED
        videoView_network.setOnPreparedListener(MediaPlayer.OnPreparedListener { mp ->
            mp.isLooping = true
        })
        // The path is built by plain concatenation of the same folder and name that were passed to
        // downloadFile.
        videoView_network.setVideoPath(localPath + name!!)
        // Any exception from start() is swallowed, and the preview is still hidden.
        try {
            videoView_network.start()
        } catch (e: java.lang.Exception) {
        }
        img_network.visibility = View.GONE
    }

    private fun addDownloadData() {
        // Marks the file as downloaded, so a later visit skips the download. The second editor
        // stores this video's name under CallBgVideoName.
        loadSp.edit().putBoolean(videoName, true).apply()
        isDownloaded = true
        callBgSp.edit()
            .putString("CallBgVideoName", videoName)
            .putBoolean("bendi", false)
            .apply()
    }

    override fun onResume() {
        super.onResume()
        if (isPlaying) {
            try {
                videoView_network.start()
            } catch (e: java.lang.Exception) {
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (videoView_network.isPlaying) {
            videoView_network.pause()
            isPlaying = true
        }
    }

    // Returns true when no permission is missing, which includes an empty array. Below API 23
    // nothing is checked, so the result there is always true.
    private fun isHavePermission(permissions: Array<String>, context: Activity): Boolean {
        val mMissPermissionList: MutableList<String> = ArrayList()
        for (permission in permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    mMissPermissionList.add(permission)
                }
            }
        }
        return mMissPermissionList.size <= 0
    }

    // Requests a full-width banner 80 dp high. Every listener callback is empty, so the ad's
    // outcome does not affect the screen.
    fun adxBanner(){
        val mPublisherAdView: AdManagerAdView = adx_download_banner_net
        mPublisherAdView.setAdSizes(AdSize(AdSize.FULL_WIDTH,80))
        mPublisherAdView.adListener = object : AdListener() {
            override fun onAdOpened() {}

            override fun onAdFailedToLoad(p0: LoadAdError) {
            }

            override fun onAdLoaded() {
            }

            override fun onAdClicked() {}

            override fun onAdClosed() {}
        }
        val adRequest = AdManagerAdRequest.Builder().build()
        mPublisherAdView.loadAd(adRequest)
    }

}
