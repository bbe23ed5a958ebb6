/*
 * Binds one top-menu entry to its icon and name, and routes a tap to the entry's link. initView
 * caches the two child views and sizes the item, so bindView depends on initView having run first,
 * because it dereferences the icon view with !!. The fragment is read through the creator on every
 * access. requireActivity throws if the fragment is not attached when an item is laid out, bound
 * or clicked.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.ui.common.entity.FunctionEntity
import com.company.xiaojiuwo.utils.ImageUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.utils.Utils
import com.stx.xhb.pagemenulibrary.holder.AbstractHolder

/**
 * 顶部navigator viewholder
 */
class TopFunctionHolder(
        private val creator: TopFunctionCreator,
        private val rootView:View,
        itemView: View
) : AbstractHolder<FunctionEntity.Data.Function>(
        itemView) {
    /**
     * Both views are null until initView assigns them.
     */
    private var entranceIconImageView: ImageView? = null
    private var entranceNameTextView: TextView? = null
    override fun initView(contentView: View) {
        entranceIconImageView = contentView.findViewById(R.id.iv_type_img)
        entranceNameTextView = contentView.findViewById(R.id.tv_type_name)
        // Height is the screen width divided by five using integer division, so a screen width of
        // 1080 gives items 216 tall.
        contentView.layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.screenWidth(
                        fragment.requireActivity())/5)
    }

    override fun bindView(
            holder: RecyclerView.ViewHolder,
            data: FunctionEntity.Data.Function,
            pos: Int
    ) {
        if (entranceNameTextView != null) {
            entranceNameTextView!!.text = data.name
        }
        // The image name is resolved to a drawable id, and both the memory and disk caches are
        // skipped, so every bind loads the image anew.
        Glide.with(fragment.requireActivity()).load(ImageUtils.getDrawableId(fragment.requireActivity(), data.image)).skipMemoryCache(true).diskCacheStrategy(
                DiskCacheStrategy.NONE).into(entranceIconImageView!!)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val link = data.link
                // Such links open only when the fragment's onlineActivityData is non-null and its
                // buyCouponInfoState is true. A null object or a false flag shows the same toast
                // instead.
                if (link.contains("DiscountsCardActivity")){
                    val onlineData = fragment.onlineActivityData
                    if (onlineData!=null){
                        if (onlineData.buyCouponInfoState){
                            RouterManager.routerByConfig(fragment.requireActivity(),link)
                        }else{
                            ToastUtils.showShort("暂无上线活动")
                        }
                    }else{
                        ToastUtils.showShort("暂无上线活动")
                    }
                }else{
                    // Every other link is routed directly, with no check.
                    RouterManager.routerByConfig(fragment.requireActivity(),link)
                }

            }
        })
    }

    /**
     * Read from the creator on each access rather than stored in the holder.
     */
    private val fragment: HomeFragment
        get() = creator.fragment
}
