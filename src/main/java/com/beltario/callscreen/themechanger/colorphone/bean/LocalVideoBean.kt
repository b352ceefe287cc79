package com.beltario.callscreen.themechanger.colorphone.bean

import java.io.Serializable

/**
 * One theme of assets/lovelycalllist.json: videourl names a raw video and defaultimg a drawable.
 */
class LocalVideoBean : Serializable {
    var title: String? = null
    var videourl: String? = null
    var defaultimg: String? = null
}
