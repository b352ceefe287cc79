/*
 * Answers or ends one telephony call and routes its audio to the speakerphone. The call is kept in
 * the companion, so every instance acts on the same call, and destroy clears it for all of them.
 */
package com.beltario.callscreen.themechanger.colorphone.call

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.telecom.Call
import android.telecom.VideoProfile

class CallerPhoneManager(var context: Context) {
    var audioManager : AudioManager?= null

    init {
        audioManager =  context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
    companion object {
        /**
         * Must be assigned before answer or disconnect is called; while it is null, both do
         * nothing.
         */
        var call:Call?=null
    }

    fun answer(){
        call?.let {
            // Answers audio-only; the speakerphone is then turned on every time.
            it.answer(VideoProfile.STATE_AUDIO_ONLY)
            openSpeaker()
        }

    }
    fun disconnect(){
        call?.let {
            it.disconnect()
        }
    }


    @SuppressLint("WrongConstant")
    fun openSpeaker() {
        audioManager?.let {
            it.mode = AudioManager.MODE_IN_CALL
            it.isSpeakerphoneOn = true
        }

    }

    fun destroy(){

        call = null
        audioManager = null

    }

}
