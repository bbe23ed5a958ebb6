/*
 * Binds rows of paired banners into a two-image strip sized from the screen width; row 0 can also
 * host a ViewFlipper of cut-activity images. The flipper data is set apart from the rows through
 * setCutInfo, which replaces cutList and rebinds everything, so convert reads whatever cutList
 * holds at bind time.
 */
package com.company.xiaojiuwo.ui.home.adapter

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ViewFlipper
import androidx.core.view.isGone

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.home.entity.response.Banner
import com.company.xiaojiuwo.ui.home.entity.response.HomeCutBannerEntity
import com.company.xiaojiuwo.views.Utils

import java.util.ArrayList

class HomeActiveHorAdapter : BaseQuickAdapter<ArrayList<Banner>, BaseViewHolder>(R.layout.item_home_active_hor) {

    var cutList = ArrayList<HomeCutBannerEntity.Data.CutData>()
    override fun convert(helper: BaseViewHolder?, item: ArrayList<Banner>?) {

        // A quarter of the screen plus 2dp, in integer pixels: with screenWidth 1080 and dp2px
        // giving 6, width is 1086/4 = 271, the container becomes 542 wide and 210*271/188 = 302
        // high.
        val width = (Utils.screenWidth(mContext) + Utils.dp2px(mContext,2f)) / 4
        val rootView = helper?.getView<FrameLayout>(R.id.fl_container)
        val rootViewLayoutParams = rootView?.layoutParams
        rootViewLayoutParams?.let {
            it.width = width * 2
        }
        rootViewLayoutParams?.let {
            it.height = 210 * width / 188
        }
        rootView?.layoutParams = rootViewLayoutParams

        // Each row must hold at least two banners, or get(0)/get(1) throws; both images are loaded
        // at width by the 210:188 height and fitted inside.
        Glide.with(mContext).load(
            StringBuilder().append("http://img.example/").append(
                item?.get(0)?.bannerPicture).toString()).override(width, 210 * width / 188).fitCenter().into(helper?.getView(R.id.iv_left) as ImageView)
        Glide.with(mContext).load(
            StringBuilder().append("http://img.example/").append(item?.get(1)?.bannerPicture).toString()).override(width, 210 * width / 188).fitCenter().into(helper?.getView(R.id.iv_right) as ImageView)
        val vf = helper!!.getView<ViewFlipper>(R.id.vf)
        val llCut = helper.getView<FrameLayout>(R.id.fl_cut)
        // With no cut data every row hides the cut frame and registers clicks on fl1 and fl2.
        if (cutList.size == 0){
            llCut.isGone = true
            helper?.addOnClickListener(R.id.fl1)
            helper?.addOnClickListener(R.id.fl2)
        }else{
            // Only the row at adapter position 0 shows the flipper; this branch registers no click
            // listeners.
            when (helper?.adapterPosition) {
                0 -> {
                    llCut.isGone = false
                    val options = RequestOptions()
                    options.circleCrop()
                    options.transforms(RoundedCorners(6))
                    // Clearing first keeps a rebind from stacking a second copy of every page.
                    vf.removeAllViews()
                    for (item in cutList){
                        // Inflating with a null parent drops the layout params set on the item
                        // layout's root.
                        val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_home_cut_banner, null)
                        val imageView = inflate.findViewById<ImageView>(R.id.iv)
                        Glide.with(mContext).load("http://img.example/" + item.commActivityPhoto).apply(options).into(imageView)

                        vf.addView(inflate)
                    }
                    // Flipping starts on each bind of row 0, after all pages are added.
                    vf.startFlipping()
                }else ->{
                    llCut.isGone = true
                    helper?.addOnClickListener(R.id.fl1)
                    helper?.addOnClickListener(R.id.fl2)
                }
            }
        }

    }
    fun setCutInfo(list: List<HomeCutBannerEntity.Data.CutData>){
        cutList.clear()
        // The list must be an ArrayList or the cast throws; the adapter then holds the caller's
        // list itself, and notifyDataSetChanged rebinds every row so row 0 rebuilds its pages.
        cutList = list as ArrayList<HomeCutBannerEntity.Data.CutData>
        notifyDataSetChanged()
    }
}
