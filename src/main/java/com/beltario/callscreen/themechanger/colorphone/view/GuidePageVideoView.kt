/*
 * A VideoView subclass that adds nothing; its overloaded constructors let layout inflation create
 * it.
 */
package com.beltario.callscreen.themechanger.colorphone.view

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

class GuidePageVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VideoView(context, attrs)
