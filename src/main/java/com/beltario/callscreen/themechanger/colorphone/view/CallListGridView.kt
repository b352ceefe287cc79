package com.beltario.callscreen.themechanger.colorphone.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ListAdapter

/**
 * A GridView with header views. Each header fills one whole row: it takes the row's first cell
 * and stretches over the grid's width, while the other cells of that row stay empty. So with two
 * columns one header takes grid positions 0 and 1, and grid position p >= 2 shows adapter entry
 * p - 2. Header cells are never recycled, so the adapter only ever gets back its own rows.
 * Headers must be added before setAdapter.
 */
class CallListGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GridView(context, attrs) {
    private val headers = ArrayList<View>()

    fun addHeaderView(view: View) {
        val row = object : FrameLayout(context) {
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                val width = this@CallListGridView.measuredWidth - this@CallListGridView.paddingLeft -
                        this@CallListGridView.paddingRight
                super.onMeasure(
                    if (width > 0) MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) else widthMeasureSpec,
                    heightMeasureSpec
                )
            }
        }
        row.addView(view)
        headers.add(row)
    }

    override fun setAdapter(adapter: ListAdapter?) {
        super.setAdapter(if (adapter == null || headers.isEmpty()) adapter else HeaderAdapter(adapter))
    }

    private inner class HeaderAdapter(private val entries: ListAdapter) : ListAdapter by entries {
        // Before the first layout the grid reports no column count yet.
        private val columns: Int
            get() = numColumns.coerceAtLeast(1)

        private val headerCells: Int
            get() = headers.size * columns

        override fun getCount() = headerCells + entries.count

        override fun getItem(position: Int): Any? =
            if (position < headerCells) null else entries.getItem(position - headerCells)

        override fun getItemId(position: Int) =
            if (position < headerCells) -1L else entries.getItemId(position - headerCells)

        override fun getItemViewType(position: Int) = if (position < headerCells)
            AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER else entries.getItemViewType(position - headerCells)

        override fun areAllItemsEnabled() = false

        override fun isEnabled(position: Int) =
            position >= headerCells && entries.isEnabled(position - headerCells)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            if (position >= headerCells) {
                return entries.getView(position - headerCells, convertView, parent)
            }
            val header = headers[position / columns]
            if (position % columns == 0) {
                return header
            }
            // The rest of a header row: an empty cell as tall as the header.
            return object : View(context) {
                override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.measuredHeight)
                }
            }
        }
    }
}
