/*
 * Gathers app-wide constants: a request code, ad unit keys, the requested permission list and a
 * key string for home call list data.
 */
package com.beltario.callscreen.themechanger.colorphone.utils

import android.Manifest

object Constant {

    const val CALL_REQUEST_CODE = 1113

    const val ADX_ONEKEY = "YOUR_ADX_ONEKEY_AD_UNIT_ID"
    const val ADX_TWOKEY = "YOUR_ADX_TWOKEY_AD_UNIT_ID"
    const val ADX_THREEKEY = "YOUR_ADX_THREEKEY_AD_UNIT_ID"
    const val ADX_FOUR = "YOUR_ADX_FOUR_AD_UNIT_ID"


    const val ADX_NATIVEONEKEY = "YOUR_ADX_NATIVEONEKEY_AD_UNIT_ID"
    const val ADX_NATIVETWOKEY = "YOUR_ADX_NATIVETWOKEY_AD_UNIT_ID"
    const val ADX_NATIVE3 = "YOUR_ADX_NATIVE3_AD_UNIT_ID"



    const val ADMOST_NB_KEY = "YOUR_ADMOST_NB_KEY"


    /**
     * Holds a single entry, the internet permission; Kotlin allows the trailing comma.
     */
    val PERMISSIONS = arrayOf(
        Manifest.permission.INTERNET,

        )

    const val HOME_CALL_LIST_DATA  = "home_call_list"
}
