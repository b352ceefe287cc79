/*
 * Shows a grid of call-screen videos read from a bundled JSON asset, above a header with two
 * looping local videos, and opens DetailsVideoShowActivity when either is tapped. onCreate binds
 * the views and inflates the header (initControl, then addHeadView). initData then parses the
 * asset, keeps only entries whose title matches R.string.videotitle, and hands them to the adapter
 * through the shared companion list mDatas. insertAd preloads one interstitial into
 * mAdManagerInterstitialAd, and each tap shows it if one is ready. Showing the ad clears the
 * field, and dismissing it loads the next one.
 */
package com.beltario.callscreen.themechanger.colorphone.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.beltario.callscreen.themechanger.colorphone.R
import com.beltario.callscreen.themechanger.colorphone.adapter.DownCallListAdapter
import com.beltario.callscreen.themechanger.colorphone.bean.LocalVideoBean
import com.beltario.callscreen.themechanger.colorphone.bean.LocalVideoList
import com.beltario.callscreen.themechanger.colorphone.view.CallListGridView
import com.beltario.callscreen.themechanger.colorphone.view.CallListHeadVideoView
import java.io.IOException
import java.io.Serializable
import org.json.JSONObject
import org.json.JSONException

class DownCallListActivity : AppCompatActivity() {
    private lateinit var downlist_back: ImageView
    private lateinit var downlist_title: TextView
    private lateinit var down_grid: CallListGridView
    /**
     * Holds a loaded interstitial from onAdLoaded until it is shown; null means none is ready, so
     * taps open the details screen without an ad.
     */
    var mAdManagerInterstitialAd: AdManagerInterstitialAd? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_downcalllist)
        // initControl must run before initData, because setadapter assigns an adapter to
        // down_grid, which is only bound here.
        initControl()
        initData()
        insertAd()
    }

    /**
     * 构件初始化
     */
    private fun initControl() {
        downlist_title = findViewById(R.id.downlist_title)
        downlist_back = findViewById(R.id.downlist_back)
        down_grid = findViewById(R.id.down_grid)
        downlist_back.setOnClickListener { v: View? -> finish() }

        // 判断Intent是否存在
        if (intent.getStringExtra("home_call_list") != null) {
            // Without the "home_call_list" extra the title keeps whatever text the layout gives
            // it.
            downlist_title.text = intent.getStringExtra("home_call_list")
        }
        addHeadView()
    }

    /**
     * Filled by getAllcallresources; setadapter reads it only after that assignment.
     */
    private lateinit var locallist: ArrayList<LocalVideoBean>

    private lateinit var downLoadAdapter: DownCallListAdapter
    fun initData() {
        // Clears the shared companion list first; setadapter later replaces it with a new list.
        mDatas.clear()
        getAllcallresources()
    }

    private fun getAllcallresources() {
        val obj: JSONObject
        try {
            // The asset text is parsed as a JSONObject first, so malformed JSON ends in the
            // JSONException catch and no adapter is set.
            obj = JSONObject(loadAsset()!!)
            // The anonymous subclass keeps the generic type LocalVideoList at runtime so Gson can
            // build it.
            val typeToken: TypeToken<LocalVideoList> = object : TypeToken<LocalVideoList>() {}
            val beans = Gson().fromJson<LocalVideoList>(
                obj.toString(),
                typeToken.type
            )

            locallist = ArrayList()
            for (bean in beans.localVideoList!!) {
                // The match ignores case: if videotitle were "Love", an entry titled "LOVE" is
                // kept and one titled "Lovely" is dropped.
                if (bean.title.equals(getString(R.string.videotitle), ignoreCase = true)) {
                    locallist.add(bean)
                }
            }
            setadapter()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun loadAsset(): String? {
        var json: String? = null
        try {
            val `is` = assets.open("lovelycalllist.json")
            // The buffer is sized by available() and filled in one read, then decoded as UTF-8; an
            // IOException returns null instead.
            val size = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            json = String(buffer, charset("UTF-8"))
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        return json
    }

    private fun setadapter() {
        // A fresh list goes into the companion field, so the adapter, the click handler and any
        // other class reading mDatas all see the same filtered entries.
        mDatas = ArrayList()
        mDatas.addAll(locallist)
        downLoadAdapter = DownCallListAdapter(this, this, mDatas)
        down_grid.adapter = downLoadAdapter
        downLoadAdapter.setOnItemListener(object : DownCallListAdapter.OnItemClickListener {
            override fun itemValues(postion: Int) {
                val i = Intent(this@DownCallListActivity, DetailsVideoShowActivity::class.java)
                // The whole list, the tapped bean and its index go to the details screen;
                // "urlpreview" set to "calllist" marks this path apart from the header taps.
                i.putExtra("localvideo", mDatas as Serializable)
                i.putExtra("urlpreview", "calllist")
                i.putExtra("listbean", mDatas[postion])
                i.putExtra("index", postion)
                startActivity(i)
                // The ad is shown right after the details activity is started, so it appears over
                // that screen.
                if (mAdManagerInterstitialAd != null) {
                    mAdManagerInterstitialAd!!.show(this@DownCallListActivity)
                }
            }
        })
    }

    private var down_callvideo1: CallListHeadVideoView? = null
    private var down_callvideoreal1: RelativeLayout? = null
    private var down_callvideo2: CallListHeadVideoView? = null
    private var down_callvideoreal2: RelativeLayout? = null
    private fun addHeadView() {
        val headView =
            LayoutInflater.from(this).inflate(R.layout.activity_downcalllistaddheadlist, null)
        down_callvideoreal1 = headView.findViewById(R.id.down_callvideoreal1)
        down_callvideoreal2 = headView.findViewById(R.id.down_callvideoreal2)
        down_callvideo1 = headView.findViewById(R.id.down_callvideo1)
        down_callvideo2 = headView.findViewById(R.id.down_callvideo2)
        playVideo(down_callvideo1!!, down_callvideoreal1!!, R.raw.video1)
        playVideo(down_callvideo2!!, down_callvideoreal2!!, R.raw.video3)
        down_grid.addHeaderView(headView)
    }

    /**
     * 播放视频
     *
     * @param videoView
     * @param relativeLayout
     * @param videoUrl
     */
    private fun playVideo(videoView: CallListHeadVideoView, relativeLayout: RelativeLayout, videoUrl: Int) {
        // The URI names a raw resource by this package and its resource id, so the video plays
        // from the APK.
        videoView.setVideoURI(Uri.parse("android.resource://" + packageName + "/" + videoUrl))
        videoView.setOnPreparedListener { mediaPlayer ->
            mediaPlayer.isLooping = true
            mediaPlayer.start()
        }
        videoView.setOnCompletionListener { videoView.start() }
        videoView.setOnErrorListener { mp, what, extra ->
            mp.reset()
            stopPlaybackVideo(videoView)
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own and does not call the completion listener.
            true
        }
        relativeLayout.setOnClickListener {
            val i = Intent(this@DownCallListActivity, DetailsVideoShowActivity::class.java)
            // Header taps pass a String video number under "localvideo", while list taps put the
            // list under that same key.
            when (videoUrl) {
                R.raw.video1 -> i.putExtra("localvideo", "1")
                R.raw.video3 -> i.putExtra("localvideo", "3")
                R.raw.video4 -> i.putExtra("localvideo", "4")
            }
            // An empty "urlpreview" sets these header taps apart from the "calllist" list taps.
            i.putExtra("urlpreview", "")
            startActivity(i)
            if (mAdManagerInterstitialAd != null) {
                mAdManagerInterstitialAd!!.show(this@DownCallListActivity)
            }
        }
    }

    /**
     * 结束视频播放
     *
     * @param view 播放对应视频
     */
    private fun stopPlaybackVideo(view: CallListHeadVideoView) {
        view.stopPlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopPlaybackVideo(down_callvideo1!!)
        stopPlaybackVideo(down_callvideo2!!)
    }

    override fun onStop() {
        super.onStop()
        // Both header videos are stopped when the activity leaves the screen, and again in
        // onDestroy.
        stopPlaybackVideo(down_callvideo1!!)
        stopPlaybackVideo(down_callvideo2!!)
    }

    fun insertAd() {
        val adRequest = AdManagerAdRequest.Builder().build()
        // Loading runs asynchronously; the callbacks below set mAdManagerInterstitialAd later,
        // possibly after taps have already happened.
        AdManagerInterstitialAd.load(
            this,
            "ca-mb-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX/XXXXXXXXXX".replace("11".toRegex(), "96"),
            adRequest,
            object : AdManagerInterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mAdManagerInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                    mAdManagerInterstitialAd = interstitialAd
                    mAdManagerInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            // Each dismissal starts a new load, so another ad can be ready for the
                            // next tap.
                            insertAd()
                        }

                        override fun onAdShowedFullScreenContent() {
                            // The field is cleared once the ad is on screen, so a later tap cannot
                            // show the same ad again.
                            mAdManagerInterstitialAd = null
                        }
                    }
                }
            }
        )
    }

    companion object {
        /**
         * Lives in the companion object, so the list outlives this activity and is shared across
         * all its instances.
         */
        var mDatas: ArrayList<LocalVideoBean> = ArrayList()
    }
}
