/*
 * Lists the conf entries of the first element of bean.data, using the same item_lovelycalllist row
 * layout and loading each entry's material.small_image_url into its CallListHeadImg with Glide.
 * Row views are cached in a ViewHolder on the view tag, so recycled rows skip lookups. A single
 * Context, mContext, serves both inflation and Glide.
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
import com.beltario.callscreen.themechanger.colorphone.bean.NetWorkVideoBean
import com.beltario.callscreen.themechanger.colorphone.view.CallListHeadImg
import com.beltario.callscreen.themechanger.colorphone.view.CallListHeadView

class NetWorkListAdapter(private val mContext: Context, val bean: NetWorkVideoBean) : BaseAdapter() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    override fun getCount(): Int {
        // Requires bean.data to hold at least one element; if it is empty, this throws before any
        // row is drawn.
        return bean.data[0].conf.size
    }

    override fun getItem(position: Int): Any? {
        // Null only when conf is empty; with three entries, position 3 would throw.
        return if (bean.data[0].conf.size == 0) null else bean.data[0].conf.get(position)
    }

    override fun getItemId(position: Int): Long {
        // Positions serve as ids, so an id carries no identity of its conf entry.
        return position.toLong()
    }

    private inner class ViewHolder {
        lateinit var callHeadImg: CallListHeadImg
        lateinit var call_itemnameimg: CallListHeadView
        lateinit var item_left: ImageView
        lateinit var item_right: ImageView
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View? {
        val holder: ViewHolder?
        val itemView: View
        // A null view is inflated and its children are found once. A reused view must hold this
        // adapter's ViewHolder in its tag.
        if (view == null) {
            holder = ViewHolder()
            itemView = layoutInflater.inflate(R.layout.item_lovelycalllist, parent, false)
            holder.callHeadImg = itemView.findViewById(R.id.call_itemimg)
            holder.item_left = itemView.findViewById(R.id.item_left)
            holder.item_right = itemView.findViewById(R.id.item_right)
            holder.call_itemnameimg = itemView.findViewById(R.id.call_itemnameimg)
            itemView.tag = holder
        } else {
            itemView = view
            holder = view.tag as ViewHolder
        }
        val options = RequestOptions()
        options.placeholder(R.mipmap.item_call_placeholder) //占位图设置，在图片显示之前显示的图片。

        RequestOptions.circleCropTransform()
        options.transforms(RoundedCorners(30))
        // Read by position from the same conf list that getCount sizes, so every position the list
        // widget asks for stays in range.
        val material = bean.data[0].conf.get(position).material

        // Placeholder and error are set on this request, so the placeholder shows both while
        // loading and when the URL fails. Without a URL the reused row's image is cleared.
        if (material.small_image_url!= null) {
            Glide.with(mContext).load(material.small_image_url).apply(options)
                .placeholder(R.mipmap.item_call_placeholder)
                .error(R.mipmap.item_call_placeholder)
                .into(holder.callHeadImg)
        } else Glide.with(mContext).clear(holder.callHeadImg)
        return itemView
    }
}
