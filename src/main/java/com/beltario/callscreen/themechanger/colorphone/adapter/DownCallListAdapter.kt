/*
 * Backs a list widget with one row per LocalVideoBean in datas, inflating item_downcalllist rows
 * and loading each bean's defaultimg drawable into the row's CallListHeadImg with Glide. getView
 * builds or reuses a row and caches its child views in a ViewHolder kept in the row's tag. It also
 * wires a click that passes the row position to the listener given through setOnItemListener. The
 * inflater comes from mContext, while Glide and resource lookups use context.
 */
package com.beltario.callscreen.themechanger.colorphone.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.beltario.callscreen.themechanger.colorphone.R
import com.beltario.callscreen.themechanger.colorphone.bean.LocalVideoBean
import com.beltario.callscreen.themechanger.colorphone.view.CallListHeadImg
import com.beltario.callscreen.themechanger.colorphone.view.CallListHeadView

class DownCallListAdapter(private val context: Context, private val mContext: Context, var datas: List<LocalVideoBean>) : BaseAdapter() {
    /**
     * Has no value until setOnItemListener runs, so a row clicked before then throws when this is
     * read.
     */
    private lateinit var onItemClickListener: OnItemClickListener
    private val layoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    override fun getCount(): Int {
        return datas.size
    }

    override fun getItem(position: Int): Any? {
        // An empty list yields null; any other position outside datas throws.
        return if (datas.size == 0) null else datas.get(position)
    }

    override fun getItemId(position: Int): Long {
        // Ids are positions, so they shift if datas changes.
        return position.toLong()
    }

    private inner class ViewHolder {
        lateinit  var call_itemimg: CallListHeadImg
        lateinit  var down_itemimg: CallListHeadView
        lateinit  var item_left: ImageView
        lateinit  var item_right: ImageView

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var holder: ViewHolder?
        var itemView: View
        // Only a null convertView inflates a row and looks up its children. A recycled row carries
        // its ViewHolder in the tag, which assumes every convertView came from this adapter.
        if (convertView == null) {
            holder = ViewHolder()
            itemView = layoutInflater.inflate(R.layout.item_downcalllist, parent, false)
            holder.call_itemimg = itemView.findViewById(R.id.call_itemimg)
            holder.down_itemimg = itemView.findViewById(R.id.down_itemimg)
            holder.item_left = itemView.findViewById(R.id.item_left)
            holder.item_right = itemView.findViewById(R.id.item_right)
            itemView.tag = holder
        } else {
            itemView = convertView
            holder = convertView.tag as ViewHolder
        }
        val options = RequestOptions()
        options.placeholder(R.mipmap.item_call_placeholder) //占位图设置，在图片显示之前显示的图片。
        RequestOptions.circleCropTransform()
        options.transforms(RoundedCorners(30))
        // defaultimg is a drawable name in this package; getIdentifier returns 0 for an unknown
        // name. A null name skips the load and clears the reused row's image.
        if (datas[position].defaultimg != null) {
            Glide.with(context).load(context.resources.getIdentifier(datas[position].defaultimg, "drawable", context.packageName))
                .apply(options).into(holder.call_itemimg)
        } else Glide.with(context).clear(holder.call_itemimg)
        // Set again on every bind so that a recycled row reports its current position, not the one
        // it was first built for.
        itemView.setOnClickListener {
            onItemClickListener.itemValues(position)
        }
        return itemView
    }

    interface OnItemClickListener {
        fun itemValues(postion: Int)
    }

    fun setOnItemListener(onItemListener: OnItemClickListener?) {
        // A null argument throws here rather than at click time.
        onItemClickListener = onItemListener!!
    }

}
