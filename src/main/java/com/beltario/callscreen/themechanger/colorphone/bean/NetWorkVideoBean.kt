/*
 * The lists start empty rather than null. material and video_url are lateinit, so reading either
 * before it is set throws. Only MaterialBean is Serializable, so it alone can go in an Intent
 * extra.
 */
package com.beltario.callscreen.themechanger.colorphone.bean

import java.io.Serializable

/**
 * The materials server's reply: {"data":[{"conf":[{"material":{...}}]}]}.
 */
class NetWorkVideoBean {
    var data: List<DataBean> = ArrayList()

    class DataBean {
        var conf: List<ConfBean> = ArrayList()

        class ConfBean {
            lateinit var material: MaterialBean

            class MaterialBean : Serializable {
                lateinit var video_url: String
                var item_name: String? = null
                var big_image_url: String? = null
                var small_image_url: String? = null
            }
        }
    }
}
