/*
 * Shows a grid of call-screen videos read from a bundled JSON asset, topped by a header of two
 * looping preview videos, and opens the details screen when an entry is tapped. onCreate builds
 * the header first, then loads and filters the entries into the shared companion list that backs
 * the adapter, then starts loading an interstitial ad. Taps on grid items or header tiles start
 * the details activity and show the ad if one is loaded. Showing the ad clears it, and dismissing
 * it loads the next one.
 */
package com.beltario.callscreen.themechanger.colorphone.activity

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView.OnItemClickListener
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
import com.beltario.callscreen.themechanger.colorphone.adapter.LovelyCallListAdapter
import com.beltario.callscreen.themechanger.colorphone.bean.LocalVideoBean
import com.beltario.callscreen.themechanger.colorphone.bean.LocalVideoList
import com.beltario.callscreen.themechanger.colorphone.utils.NetworkUtils
import com.beltario.callscreen.themechanger.colorphone.view.CallListGridView
import com.beltario.callscreen.themechanger.colorphone.view.CallListHeadVideoView
import java.io.IOException
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

class LovelyCallListActivity : AppCompatActivity() {
    private var locallist: ArrayList<LocalVideoBean>? = null
    private var caMainAdapter: LovelyCallListAdapter? = null
    private var call_callvideorealone: RelativeLayout? = null
    private var call_callvideorealtwo: RelativeLayout? = null
    private var call_callvideoone: CallListHeadVideoView? = null
    private var call_callvideotwo: CallListHeadVideoView? = null
    private var calllist_title: TextView? = null
    private var calllist_back: ImageView? = null
    /**
     * Holds the loaded interstitial, or null while none is ready or once it has been shown; every
     * show site checks it first.
     */
    var mAdManagerInterstitialAd: AdManagerInterstitialAd? = null
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lovelycalllist)
        initControl()
        initData()
        insertAD()
    }

    /**
     * The header is added here, before initData attaches the adapter, and the click handler's
     * offset of 2 assumes the header positions come first.
     */
    fun initControl() {
        calllist_title = findViewById(R.id.calllist_title)
        calllist_back = findViewById(R.id.calllist_back)
        calllist_back!!.setOnClickListener(View.OnClickListener { finish() })
        NetworkUtils.isNetWorkAvailable(this)
        // The title is replaced only when the caller passed a "home_call_list" extra; otherwise
        // the layout's own title stays.
        if (intent.getStringExtra("home_call_list") != null) {
            calllist_title!!.setText(intent.getStringExtra("home_call_list"))
        }
        addHead()
    }

    fun initData() {
        allcallresources
    }

    /**
     * Reading this property does the work: initData's read parses the asset, keeps only entries
     * whose title matches R.string.videotitle ignoring case, and builds the adapter.
     */
    private val allcallresources: Unit
        private get() {
            try {
                // Parsing into a JSONObject first makes malformed text throw JSONException, which
                // is caught below and leaves the grid without an adapter.
                val obj = JSONObject(loadAsset()!!)
                val callList =
                    Gson().fromJson<LocalVideoList>(obj.toString(), object : TypeToken<LocalVideoList?>() {}.type)
                val localVideoList = callList.localVideoList
                locallist = ArrayList()
                // E.g. with titles "Love", "love" and "Fun" and videotitle "LOVE", the first two
                // are kept, in their original order.
                for (i in localVideoList!!.indices) {
                    if (localVideoList[i].title.equals(
                            this.getString(R.string.videotitle),
                            ignoreCase = true
                        )
                    ) {
                        locallist!!.add(localVideoList[i])
                    }
                }
                setadapter()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

    /**
     * Reads the whole asset into one byte array sized by available() and decodes it as UTF-8; an
     * IOException yields null.
     */
    fun loadAsset(): String? {
        return try {
            val `is` = assets.open("lovelycalllist.json")
            val size = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            String(buffer, charset("UTF-8"))
        } catch (ex: IOException) {
            ex.printStackTrace()
            null
        }
    }

    private fun setadapter() {
        // Because this list lives in the companion object, it is replaced on each load and stays
        // reachable after the activity ends.
        newcallBeanList= ArrayList()
        newcallBeanList!!.addAll(locallist!!)
        caMainAdapter = LovelyCallListAdapter(this, this, newcallBeanList!!)
        val gridView = findViewById<CallListGridView>(R.id.call_gridview)
        gridView.setAdapter(caMainAdapter!!)
        findViewById<CallListGridView>(R.id.call_gridview)
            .setOnItemClickListener(OnItemClickListener { parent, view, index, id ->
                val intent = Intent(this@LovelyCallListActivity, DetailsVideoShowActivity::class.java)
                // Positions 0 and 1 are not list entries, so grid position index maps to list item
                // index - 2; e.g. tapping position 5 opens the entry at index 3.
                if (index >= 2) {
                    // The whole list is passed along with the chosen bean and its list index, and
                    // urlpreview is set to "calllist".
                    intent.putExtra("localvideo", newcallBeanList!! as Serializable)
                    intent.putExtra("urlpreview", "calllist")
                    intent.putExtra("listbean", newcallBeanList!![index - 2])
                    intent.putExtra("index", index-2)
                    this@LovelyCallListActivity.startActivity(intent)
                    // The ad is shown only if one has loaded; once shown, its callback clears the
                    // field so the same ad is not shown again.
                    if (mAdManagerInterstitialAd != null) {
                        mAdManagerInterstitialAd!!.show(this@LovelyCallListActivity)
                    }
                }
            })
    }

    /**
     * Inflates the two preview tiles, starts their videos and adds the inflated view as the grid's
     * header.
     */
    private fun addHead() {
        val convertView =
            LayoutInflater.from(this).inflate(R.layout.activity_lovelyaddheadlist, null)
        call_callvideorealone = convertView.findViewById(R.id.call_callvideorealone)
        call_callvideorealtwo = convertView.findViewById(R.id.call_callvideorealtwo)
        call_callvideoone = convertView.findViewById(R.id.call_callvideoone)
        call_callvideotwo = convertView.findViewById(R.id.call_callvideotwo)
        playVideo(call_callvideoone!!, call_callvideorealone!!, R.raw.video2)
        playVideo(call_callvideotwo!!, call_callvideorealtwo!!, R.raw.video4)
        val headergridView = findViewById<CallListGridView>(R.id.call_gridview)
        headergridView.addHeaderView(convertView)
    }

    /**
     * Plays a raw resource in a loop and makes its tile open the details screen with the matching
     * video number.
     */
    private fun playVideo(
        videoView: CallListHeadVideoView,
        relativeLayout: RelativeLayout,
        videoUrl: Int
    ) {
        // The android.resource URI names the raw resource by its integer id under this package.
        videoView.setVideoURI(
            Uri.parse(
                "android.resource://"
                        + packageName + "/" + videoUrl
            )
        )
        // Looping is turned on once the player is prepared, and the completion listener also
        // restarts playback if a clip ends.
        videoView.setOnPreparedListener(MediaPlayer.OnPreparedListener { mp ->
            mp.isLooping = true
            mp.start()
        })
        videoView.setOnCompletionListener(MediaPlayer.OnCompletionListener { videoView.start() })
        // On a playback error the player is reset and playback stopped; returning true reports the
        // error as handled.
        videoView.setOnErrorListener(MediaPlayer.OnErrorListener { mp, what, extra ->
            mp.reset()
            stopPlaybackVideo(videoView)
            true
        })
        relativeLayout.setOnClickListener {
            val intent = Intent(this@LovelyCallListActivity, DetailsVideoShowActivity::class.java)
            // Only video1 to video4 map to a number, and any other id starts the details screen
            // with no "localvideo" extra; the tiles here use video2 and video4, so they send "2"
            // and "4".
            when (videoUrl) {
                R.raw.video1 -> intent.putExtra("localvideo", "1")
                R.raw.video2 -> intent.putExtra("localvideo", "2")
                R.raw.video3 -> intent.putExtra("localvideo", "3")
                R.raw.video4 -> intent.putExtra("localvideo", "4")
            }
            intent.putExtra("urlpreview", "")
            startActivity(intent)
            if (mAdManagerInterstitialAd != null) {
                mAdManagerInterstitialAd!!.show(this@LovelyCallListActivity)
            }
        }
    }

    override fun onDestroy() {
        // The !! on both views relies on addHead having run in onCreate; onStop stops the same two
        // views as well.
        stopPlaybackVideo(call_callvideoone!!)
        stopPlaybackVideo(call_callvideotwo!!)
        super.onDestroy()
    }

    /**
     * 停止播放视频
     */
    private fun stopPlaybackVideo(videoview: CallListHeadVideoView) {
        videoview.stopPlayback()
    }

    override fun onStop() {
        super.onStop()
        stopPlaybackVideo(call_callvideoone!!)
        stopPlaybackVideo(call_callvideotwo!!)
    }

    /**
     * Loads one interstitial asynchronously; the callbacks set or clear mAdManagerInterstitialAd,
     * and dismissal calls insertAD again, so a new ad is requested after each one is closed.
     */
    fun insertAD() {
        val adRequest = AdManagerAdRequest.Builder()
            .build()
        var adid = "ca-mb-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX/XXXXXXXXXX"
        adid = adid.replace("22", "95")
        AdManagerInterstitialAd.load(
            this, adid, adRequest,
            object : AdManagerInterstitialAdLoadCallback() {
                // After a failed load no ad is kept, and show calls are skipped until insertAD
                // runs again and succeeds.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    mAdManagerInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                    mAdManagerInterstitialAd = interstitialAd
                    mAdManagerInterstitialAd?.fullScreenContentCallback =
                        object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                insertAD()
                            }

                            // Clearing the field here keeps the shown ad from being reused; the
                            // next ad comes from the reload on dismissal.
                            override fun onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                mAdManagerInterstitialAd = null
                            }
                        }
                }
            })
    }

    companion object {
        /**
         * Shared list that backs the grid adapter; setadapter replaces it with a fresh copy of the
         * filtered entries on each load.
         */
        var newcallBeanList: ArrayList<LocalVideoBean>? = ArrayList()
    }
}
