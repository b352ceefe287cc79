/*
 * An ImageView subclass that adds no behavior; its context-and-attributes constructor lets layouts
 * inflate it.
 */
package com.beltario.callscreen.themechanger.colorphone.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class CallListHeadImg @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs)
