/*
 * Holds the list Gson reads from or writes to the JSON key "Localvideo"; it stays null when the
 * key is absent.
 */
package com.beltario.callscreen.themechanger.colorphone.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LocalVideoList {
    @Expose
    @SerializedName("Localvideo")
    var localVideoList:ArrayList<LocalVideoBean>?= null
}
