/*
 * Sets the home layout and, through one shared helper, makes each of its three entries start its
 * own list activity with the entry's text as an extra.
 */
package com.beltario.callscreen.themechanger.colorphone.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.beltario.callscreen.themechanger.colorphone.R
import com.beltario.callscreen.themechanger.colorphone.utils.Constant

/**
 * Home screen, opened by GuideActivity: one entry per theme list. Each entry's text goes to its
 * list as the title.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        openOnClick(R.id.home_lovely, LovelyCallListActivity::class.java)
        openOnClick(R.id.home_down, DownCallListActivity::class.java)
        openOnClick(R.id.home_network, NetWorkListActivity::class.java)
    }

    /**
     * The label is read when the click happens, not when the listener is set, so the list gets
     * whatever the entry shows at that moment.
     */
    private fun openOnClick(entryId: Int, screen: Class<*>) {
        val entry = findViewById<TextView>(entryId)
        entry.setOnClickListener {
            startActivity(Intent(this, screen).putExtra(Constant.HOME_CALL_LIST_DATA, entry.text.toString()))
        }
    }
}
