/*
 * Backs a list widget with one row per LocalVideoBean, inflating item_lovelycalllist rows and
 * showing each bean's defaultimg drawable in the row's CallListHeadImg with Glide. Rows are reused
 * through a ViewHolder kept in the view's tag. The inflater comes from mContext and image loading
 * from context. This adapter sets no click handling on its rows.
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

class LovelyCallListAdapter(private val context: Context, private val mContext: Context, var datas: ArrayList<LocalVideoBean>) : BaseAdapter() {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    override fun getCount(): Int {
        return datas.size
    }

    override fun getItem(position: Int): Any? {
        // Returns null for an empty list; any other out-of-range position throws.
        return if (datas.size == 0) null else datas.get(position)
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so they are not stable if datas changes.
        return position.toLong()
    }

    private inner class ViewHolder {
        lateinit var callHeadImg: CallListHeadImg
        lateinit var call_itemnameimg: CallListHeadView
        lateinit var item_left: ImageView
        lateinit var item_right: ImageView

    }

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View? {
        var holder: ViewHolder?
        var itemView: View
        // Only a null view is inflated and has its child views looked up. A reused view must carry
        // this adapter's ViewHolder as its tag, or the cast fails.
        if (view == null) {
            holder = ViewHolder()
            itemView = layoutInflater.inflate(R.layout.item_lovelycalllist, parent, false)
            holder.callHeadImg = itemView.findViewById<CallListHeadImg>(R.id.call_itemimg)
            holder.item_left = itemView.findViewById(R.id.item_left)
            holder.item_right = itemView.findViewById(R.id.item_right)
            holder.call_itemnameimg = itemView.findViewById(R.id.call_itemnameimg)
            itemView.tag = holder
        } else {
            itemView = view
            holder = view.tag as ViewHolder
        }
        // Built on each bind, so the placeholder and the 30-pixel rounded corners apply to the
        // drawable load below.
        val options = RequestOptions()
        options.placeholder(R.mipmap.item_call_placeholder) //占位图设置，在图片显示之前显示的图片。
        RequestOptions.circleCropTransform()
        options.transforms(RoundedCorners(30))
        // defaultimg is a drawable name resolved in this package; getIdentifier returns 0 when no
        // drawable matches. A null name skips the load and clears the reused row's image.
        if (datas[position].defaultimg != null) {
            Glide.with(context).load(context.resources.getIdentifier(datas[position].defaultimg, "drawable", context.packageName))
                .apply(options).into(holder.callHeadImg)
        } else Glide.with(context).clear(holder.callHeadImg)

        // Either the new or the reused view is returned, so the result is never null despite the
        // nullable type.
        return itemView
    }

}
