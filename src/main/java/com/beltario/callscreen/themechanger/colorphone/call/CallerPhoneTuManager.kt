package com.beltario.callscreen.themechanger.colorphone.call

import com.beltario.callscreen.themechanger.colorphone.activity.CallerIdActivity

class CallerPhoneTuManager {
    companion object{

        /**
         * Holds only the latest activity; adding another replaces it without finishing the earlier
         * one.
         */
        private var pagePool: CallerIdActivity?=null
        fun addActivity(callActivity: CallerIdActivity){
            pagePool = callActivity
        }
        /**
         * Does nothing if no activity was added; the reference is dropped after finishing.
         */
        fun finishActivity(){
            if (pagePool!=null){
                pagePool!!.finish()
                pagePool = null
            }
        }
    }
}
