/*
 * Builds and shows a bottom-sheet dialog for buying a product right away: it inflates one layout,
 * fills in the image, name, prices and spec from the product entity, then lets the user change a
 * quantity and confirm it. Prices are chosen in one pass (new-user price, VIP price for logged-in
 * VIPs, or the regular price). For type 2, a later block overrides that choice with the promotion
 * entity's prices, so that block must stay after the first pass. The minus, plus and finish
 * handlers share the count field, and for type 0 both plus and finish limit the count to the
 * product's stock. Finish passes the count to the callback and then closes the dialog.
 */
package com.company.xiaojiuwo.ui.product.ui.dialog

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.listener.OnConfirmClickListener
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.product.adapter.GiveProductAdapter
import com.company.xiaojiuwo.ui.product.adapter.ProductActiveAdapter
import com.company.xiaojiuwo.ui.product.entity.response.ProductDetailCommodityEntity
import com.company.xiaojiuwo.ui.promotesales.entity.response.PromoteSalesListEntity
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.MaxHeightNestedScrollView
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * @description 立即购买商品弹窗
 */
object ProductDetailNowBuyDialog {

    //弹窗   type 0 普通商品立即购买(校验库存) 2 促销商品弹窗
    fun start(
        context: Context,//上下文
        productInfo: ProductDetailCommodityEntity,//商品详情参数
        promoteSalesInfo: PromoteSalesListEntity.Data.Comm?,//促销商品参数
        type: Int,//弹框类型
        onConfirmClickListener: OnConfirmClickListener<Int>,//点击确定回调
    ) {
        // Any exception while building the dialog is printed and swallowed, so nothing is shown
        // and the callback never fires; the click handlers run later, outside this block.
        try {
            val view = LayoutInflater.from(context).inflate(
                R.layout.dialog_product_detail_go_now,
                null
            )
            val ivImage = view.findViewById<ImageView>(R.id.iv_image)
            val tvName = view.findViewById<TextView>(R.id.tv_name)
            val rcActive = view.findViewById<RecyclerView>(R.id.rc_active)
            val svActive = view.findViewById<MaxHeightNestedScrollView>(R.id.sv_active)
            val tvPrice = view.findViewById<TextView>(R.id.tv_price)
            val tvLabel = view.findViewById<TextView>(R.id.tv_label)
            val tvVipPrice = view.findViewById<TextView>(R.id.tv_vip_price)
            val llVipPrice = view.findViewById<LinearLayout>(R.id.ll_vip_price)
            val tvOriginalPrice = view.findViewById<TextView>(R.id.tv_original_price)
            val tvGuige = view.findViewById<TextView>(R.id.tv_guige)

            val flMinus = view.findViewById<FrameLayout>(R.id.fl_minus)
            val flPlus = view.findViewById<FrameLayout>(R.id.fl_plus)
            val tvCount = view.findViewById<EditText>(R.id.tv_count)
            val tvFinish = view.findViewById<TextView>(R.id.tv_finish)
            val llGive = view.findViewById<LinearLayout>(R.id.ll_give)
            val rvGive = view.findViewById<RecyclerView>(R.id.rv_give)
            // OR-ing keeps the paint's existing flags and adds strike-through, so the original
            // price is drawn crossed out.
            tvOriginalPrice.paint.flags =
                tvOriginalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG//加中间横线
            //加载商品图片
            Glide.with(context).load("http://mall.example/" + productInfo.carouselPhoto1)
                .into(ivImage)


            tvName.text = productInfo.commodityName
            // If proPrice does not parse as a float, vipPrice stays 0, and the branches below
            // treat 0 as having no VIP price.
            var vipPrice = 0F
            try {
                vipPrice = productInfo.proPrice.toFloat()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // These texts are defaults; the branches below may replace tvPrice's text and hide any
            // of these views.
            tvPrice.text =
                "¥" + productInfo.price

            tvOriginalPrice.text =
                "¥" + productInfo.originalPrice1
            tvVipPrice.text =
                "¥" + productInfo.proPrice

            // Branch order matters: the new-user label wins over VIP pricing, so a logged-in VIP
            // viewing a 新人有礼 item sees astrictPriceApp with the 新人价 label, not the VIP row.
            if (productInfo.commodityLabel == "新人有礼") {
                tvPrice.text =
                    "¥" + productInfo.astrictPriceApp
                tvPrice.visibility = View.VISIBLE

                tvLabel.text = "新人价"
                tvLabel.visibility = View.VISIBLE
                llVipPrice.visibility = View.GONE
                tvOriginalPrice.visibility =
                    if (productInfo.originalPrice1 != productInfo.astrictPriceApp) View.VISIBLE else View.GONE
            } else if (vipPrice > 0F && UserInfoManager.isLogin() && UserInfoManager.isVip()) {
                tvPrice.visibility = View.GONE
                tvLabel.visibility = View.GONE
                llVipPrice.visibility = View.VISIBLE
                tvOriginalPrice.visibility =
                    if (productInfo.originalPrice1 != productInfo.proPrice) View.VISIBLE else View.GONE
            } else {
                // Everyone else sees the regular price, labelled 促销价 when its text differs from
                // the original price's text.
                tvPrice.text =
                    "¥" + productInfo.price
                tvPrice.visibility = View.VISIBLE
                if (productInfo.originalPrice1 != productInfo.price) {
                    tvLabel.text = "促销价"
                    tvLabel.visibility = View.VISIBLE
                } else {
                    tvLabel.visibility = View.GONE
                }
                // A positive VIP price is also shown to non-VIP users, next to the regular price,
                // and in that case the struck original price is hidden.
                if (vipPrice > 0F) {
                    llVipPrice.visibility = View.VISIBLE
                    tvOriginalPrice.visibility =
                        View.GONE
                } else {
                    llVipPrice.visibility = View.GONE
                    tvOriginalPrice.visibility =
                        if (productInfo.originalPrice1 != productInfo.price) View.VISIBLE else View.GONE
                }
            }
            tvGuige.text = "规格: 1*" + productInfo.commoditySize
            //购买数量控制
            tvCount.setText("1")
            // The dialog is created before the handlers below, because the finish handler captures
            // it in order to dismiss it.
            val detailDialog = BottomSheetDialog(context)
            detailDialog.setContentView(view)
            //活动标签
            val activeAdapter =
                kotlin.lazy { ProductActiveAdapter() }
            // The adapter is wrapped in lazy but read right here, so it is created at this point
            // anyway.
            rcActive.layoutManager = LinearLayoutManager(context)
            rcActive.adapter = activeAdapter.value

            var activeList: List<String>? = null
            // Descriptions containing 买赠 are dropped; if that leaves nothing, the activity list is
            // hidden just as when there were no descriptions.
            if (productInfo.activityDescribes?.isNotEmpty() == true) {
                activeList = productInfo.activityDescribes?.filterNot {
                    it.contains("买赠")
                }
                if (activeList?.isNotEmpty() == true) {
                    activeAdapter.value.setNewData(activeList)
                    rcActive.visibility = View.VISIBLE
                } else {
                    rcActive.visibility = View.GONE
                }
            } else {
                rcActive.visibility = View.GONE
            }


            //活动买赠
            if (productInfo.activityAbComms?.isNotEmpty() == true) {
                // The give section appears only when the product has buy-and-give items; setType
                // gets the item count and buyAGiveBNum before the data is set.
                rvGive.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                val giveAdapter = GiveProductAdapter()
                giveAdapter.setType(2, productInfo.activityAbComms.size, productInfo.buyAGiveBNum)
                rvGive.adapter = giveAdapter
                giveAdapter.setNewData(productInfo.activityAbComms)
                llGive.visibility = View.VISIBLE
            } else {
                llGive.visibility = View.GONE
            }

            //如果没有任何活动  就隐藏活动布局
            if (activeList?.isNotEmpty() == true || productInfo.activityAbComms?.isNotEmpty() == true) {
                svActive.visibility = View.VISIBLE
            } else {
                svActive.visibility = View.GONE
            }


            //处理促销商品信息
            if (type == 2) {
                tvPrice.text =
                    "¥" + promoteSalesInfo!!.activityPrice
                tvPrice.visibility = View.VISIBLE
                tvOriginalPrice.text =
                    "¥" + promoteSalesInfo.commodityJoin.retailPrice
                var proPrice = 0f
                var sellPice = 0f
                try {
                    proPrice = promoteSalesInfo.activityPrice.toFloat()
                    sellPice = promoteSalesInfo.commodityJoin.retailPrice.toFloat()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The struck retail price shows only when both values parse and activity is lower,
                // e.g. 8.5 vs 10 shows it; equal prices or any parse failure hides it.
                tvOriginalPrice.visibility = if (proPrice < sellPice) View.VISIBLE else View.GONE
                svActive.visibility = View.GONE
                tvLabel.text = "促销价"
                tvLabel.visibility = View.VISIBLE
                llVipPrice.visibility = View.GONE
            }

            //数量减一
            flMinus.setOnClickListener {

                // An empty or non-numeric field resets to 1 instead of being decremented.
                val addCount = tvCount.text?.toString()?.toIntOrNull() ?: null
                if (addCount == null) {
                    tvCount.setText("1")
                    return@setOnClickListener
                }
                // The count never goes below 1 through this button.
                if (addCount > 1) {
                    tvCount.setText((addCount - 1).toString())
                } else {
                    ToastUtils.showShort("至少购买一个")
                }
            }

            //数量加一
            flPlus.setOnClickListener {
                val addCount = tvCount.text?.toString()?.toIntOrNull() ?: null
                if (addCount == null) {
                    tvCount.setText("1")
                    return@setOnClickListener
                }

                // Only type 0 checks stock: with qty 5 and a count of 5, plus is refused, so the
                // button stops the count at qty.
                if (type == 0 && productInfo.qty.toInt() <= addCount) {
                    ToastUtils.showShort("库存不足")
                    return@setOnClickListener
                }
                tvCount.setText((addCount + 1).toString())


            }

            tvFinish.setOnClickListener {

                // Empty or non-numeric text becomes 0 and is rejected just below.
                val count = tvCount.text.toString().toIntOrNull() ?: 0

                if (count <= 0) {
                    ToastUtils.showShort("至少购买一个")
                    return@setOnClickListener
                }

                // A count typed into the field skips the plus button's check, so stock is checked
                // again here; with qty 5, a count of 5 passes and 6 is refused.
                if (type == 0 && productInfo.qty.toInt() < count) {
                    ToastUtils.showShort("库存不足")
                    return@setOnClickListener
                }


                // The callback gets only a positive, checked count, and it runs before the dialog
                // closes.
                onConfirmClickListener.onConfirmClick(count)
                detailDialog.dismiss()
            }



            // The dialog is shown only after every view and handler has been set up.
            detailDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
