package com.beltario.callscreen.themechanger.colorphone.call

import android.telecom.Call
import android.telecom.InCallService
import com.beltario.callscreen.themechanger.colorphone.activity.CallerIdActivity

/**
 * The app's in-call UI: Android binds it while the app is the phone app. Each call it is handed
 * is kept in CallerPhoneManager and shown on CallerIdActivity, which closes when the call ends.
 */
class CallerCallService : InCallService() {
    enum class CallType { CALL_IN, CALL_OUT }

    private val callCallback = object : Call.Callback() {
        override fun onStateChanged(call: Call, state: Int) {
            if (state == Call.STATE_DISCONNECTED) {
                endCall()
            }
        }
    }

    override fun onCallAdded(call: Call) {
        super.onCallAdded(call)
        call.registerCallback(callCallback)
        CallerPhoneManager.call = call
        val type = if (call.state == Call.STATE_RINGING) CallType.CALL_IN else CallType.CALL_OUT
        CallerIdActivity.actionStart(this, call.details.handle?.schemeSpecificPart ?: "", type)
    }

    override fun onCallRemoved(call: Call) {
        super.onCallRemoved(call)
        call.unregisterCallback(callCallback)
        endCall()
    }

    private fun endCall() {
        CallerPhoneManager.call = null
        CallerPhoneTuManager.finishActivity()
    }
}
