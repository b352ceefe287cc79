/*
 * Sets up process-wide state when the app starts and keeps a record of chosen list positions.
 * onCreate fills the companion fields with the application context, an empty list and the
 * "CallTheme_data" preferences, then starts the Facebook and Mobile Ads SDKs. downcalldata and its
 * helper read those preferences through downcallsp!!, so they need onCreate to have run first.
 */
package com.beltario.callscreen.themechanger.colorphone.activity

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.multidex.MultiDex
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.MobileAds
import com.beltario.callscreen.themechanger.colorphone.bean.LocalVideoBean

class LovelyCallApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        val context: Context = this
        MultiDex.install(context)
        APPLocalContext = context
        downloadData = ArrayList()

        downcallsp =
            context.getSharedPreferences("CallTheme_data", Context.MODE_PRIVATE)
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID")
        FacebookSdk.sdkInitialize(context)
        AppEventsLogger.activateApp(this)
        MobileAds.initialize(context) { }
    }

    companion object {
        var APPLocalContext: Context? = null

        var downloadData: ArrayList<LocalVideoBean>? = null
        var downcallsp: SharedPreferences? = null

        /**
         * Adds position to the comma-joined list stored under "index" unless it is already there;
         * e.g. stored "3,7" plus 5 writes "3,7,5", while plus 7 writes nothing.
         */
        fun downcalldata(position: Int) {
            val callCon = getdowncallPostion()
            if (!callCon.contains(position)) {
                callCon.add(position)
                val buffer = StringBuffer()
                for (i in callCon.indices) {
                    buffer.append(callCon[i].toString() + ",")
                }
                // Drops the trailing comma; the list holds at least the item just added, so the
                // buffer is never empty here.
                buffer.deleteCharAt(buffer.length - 1)
                downcallsp!!.edit().putString("index", buffer.toString()).apply()
            }
        }

        /**
         * Parses the stored string back into positions in stored order; a missing or empty value
         * gives an empty list.
         */
        private fun getdowncallPostion(): ArrayList<Int> {
            val arr = ArrayList<Int>()
            val str = downcallsp!!.getString("index", "")!!
            if (!TextUtils.isEmpty(str)) {
                val split = str.split(Regex(",")).toTypedArray()
                for (i in split.indices) {
                    arr.add(split[i].toInt())
                }
            }
            return arr
        }
    }
}
