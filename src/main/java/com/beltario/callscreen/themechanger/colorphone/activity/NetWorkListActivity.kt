/*
 * Shows a list of online videos fetched as JSON, and opens the download screen for the tapped
 * entry. onCreate wires the back and reload buttons, starts the fetch and requests an interstitial
 * ad. The request runs on an OkHttp worker thread, and its outcome reaches NetworkHandler as a
 * Message. On the main thread, the handler hides the progress view and then either binds the
 * parsed NetWorkVideoBean to the list or shows the failure panel. All fetches share one companion
 * OkHttpClient, and each loaded interstitial is shown at most once before a replacement is
 * requested.
 */
package com.beltario.callscreen.themechanger.colorphone.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.gson.Gson
import com.beltario.callscreen.themechanger.colorphone.R
import com.beltario.callscreen.themechanger.colorphone.adapter.NetWorkListAdapter
import com.beltario.callscreen.themechanger.colorphone.bean.NetWorkVideoBean

import java.io.File
import java.io.IOException
import java.io.Serializable
import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_net_work_list.*

import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

//主页网络视频列表页
class NetWorkListActivity : AppCompatActivity() {
    /**
     * Null while an ad is loading, after a failed load, or once the ad has been shown, so a list
     * tap shows an ad only when one is waiting.
     */
    var mAdManagerInterstitialAd: AdManagerInterstitialAd? = null
    private var mAdapter: NetWorkListAdapter? = null
    /**
     * Message codes passed from the network callback to NetworkHandler; they only need to differ
     * from each other.
     */
    val successWhat = 10
    val failWhat = 11

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_net_work_list)
        initControl()
        initData()
        insertAD()
    }

    /**
     * The load is asynchronous. The full-screen callback clears the field when the ad appears and
     * calls this method again on dismissal, so the field is refilled after each display.
     */
    fun insertAD() {
        var adRequest = AdManagerAdRequest.Builder().build()
        var adUnitId = "ca-mb-app-pub-0000000000000000/0000000000/0000000000".replace("22", "95")
        AdManagerInterstitialAd.load(
            this,
            adUnitId,
            adRequest,
            object : AdManagerInterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mAdManagerInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                    mAdManagerInterstitialAd = interstitialAd
                    mAdManagerInterstitialAd?.fullScreenContentCallback =
                        object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                insertAD()
                            }

                            override fun onAdShowedFullScreenContent() {
                                mAdManagerInterstitialAd = null
                            }
                        }

                }
            })
    }

    private fun initControl() {
        network_list_back.setOnClickListener { finish() }
        tv_reload.setOnClickListener { initData() }
    }

    /**
     * Also run by the reload button. Each call builds a new handler; the client and its cache are
     * built once and shared.
     */
    private fun initData() {
        // Resets the view to the loading state, so a reload after a failure hides the failure
        // panel again.
        progress_network.visibility = View.VISIBLE
        lin_fail.visibility = View.GONE
        // The no-argument Handler binds to the calling thread's Looper, so messages sent from
        // OkHttp's thread are handled on the main thread.
        val handler = NetworkHandler(this)
        if (client == null) {
            val okHttpClient = OkHttpClient.Builder()
            // Null when external storage is unavailable; the client is then built without a disk
            // cache.
            val cacheDirectory = getExternalCacheDir()
            if (cacheDirectory != null) {
                // 30 * 1024 * 1024 = 31,457,280 bytes.
                val cacheSize = 30 * 1024 * 1024
                val cache = Cache(File(cacheDirectory, "HttpCache"), cacheSize.toLong())
                okHttpClient.cache(cache)
            }
            client = okHttpClient.build()
        }
        // noCache forces revalidation with the server, so the disk cache can only answer with a
        // response the server confirms is unchanged.
        val request = Request.Builder()
            .url("http://s1.materials.example/Material_library/public/V1/CallerScreen/getGroupFlashVideo?statue=2")
            .get()
            .cacheControl(CacheControl.Builder().noCache().build())
            .build()
        // client is non-null here because the block above assigned it. These callbacks run off the
        // main thread, so they touch no views and report only through the handler.
        client!!.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.sendEmptyMessage(failWhat)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                try {
                    val responseBody: ResponseBody? = response.body
                    if (responseBody != null) {
                        val gson = Gson()
                        val bean = gson.fromJson(responseBody.string(), NetWorkVideoBean::class.java)
                        // An empty body parses to null, which counts as a failure.
                        if (bean != null) {
                            val msg = handler.obtainMessage()
                            msg.what = successWhat
                            msg.obj = bean
                            handler.sendMessage(msg)
                        } else handler.sendEmptyMessage(failWhat)
                    } else handler.sendEmptyMessage(failWhat)
                } catch (e: Exception) {
                    // Read errors and malformed JSON also end here, so the spinner is always
                    // replaced by either the list or the failure panel.
                    handler.sendEmptyMessage(failWhat)
                }
            }

        })
    }

    private fun setAdapter(netWorkVideoBean: NetWorkVideoBean) {
        mAdapter = NetWorkListAdapter(this, netWorkVideoBean)
        recy_network.adapter = mAdapter
        // The tapped position is used as an index into the first data group's conf list.
        recy_network.setOnItemClickListener { parent, view, position, id ->
            val bean: NetWorkVideoBean.DataBean.ConfBean.MaterialBean =
                netWorkVideoBean.data[0].conf[position].material
            val intent = Intent(this@NetWorkListActivity, NetWorkVideoDownloadActivity::class.java)
            // "OnLine" is the key NetWorkVideoDownloadActivity reads back and casts to
            // MaterialBean.
            intent.putExtra("OnLine", bean as Serializable)
            startActivity(intent)
            // The ad is shown after the download screen has been started.
            if (mAdManagerInterstitialAd != null) mAdManagerInterstitialAd?.show(this@NetWorkListActivity)
        }
    }

    companion object {
        // One client for every screen and reload, so only one cache ever opens HttpCache.
        private var client: OkHttpClient? = null
    }

    /**
     * Holds the activity weakly, so a pending message does not keep a finished activity alive;
     * once the activity is collected, messages are ignored.
     */
    class NetworkHandler(activity: NetWorkListActivity) : Handler() {
        private val mWeak: WeakReference<NetWorkListActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val m: NetWorkListActivity? = mWeak.get()
            val what = msg.what
            if (m != null && what == m.successWhat) {
                m.progress_network.visibility = View.GONE
                m.recy_network.visibility = View.VISIBLE
                val bean: NetWorkVideoBean = msg.obj as NetWorkVideoBean
                m.setAdapter(bean)
            } else if (m != null && what == m.failWhat) {
                m.progress_network.visibility = View.GONE
                m.lin_fail.visibility = View.VISIBLE
            }
        }

    }
}
