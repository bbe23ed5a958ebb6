/*
 * Binds each cart commodity row: picture, name, size, price from ShoppingCarDataManager, a
 * struck-through original price, stock and selection state, and nested lists for up to three tags,
 * buy-A-give-B gifts and group-buy options, rebuilt with new adapters on every bind. The select,
 * plus, minus, delete and quantity views are registered as child clicks for the hosting screen to
 * tell apart by view id. setEditFinishListener stores a callback in listener.
 */
package com.company.xiaojiuwo.ui.shoppingcar.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.ShoppingCarDataManager
import com.company.xiaojiuwo.ui.product.adapter.GiveProductAdapter
import com.company.xiaojiuwo.ui.product.adapter.ProductTagAdapter
import com.company.xiaojiuwo.ui.shoppingcar.entity.response.ShoppingCarListEntity

class ShoppingCarAdapter :
    BaseQuickAdapter<ShoppingCarListEntity.Data.Commodity, BaseViewHolder>(R.layout.item_shopping_car) {
    /**
     * Callback taking a String, an Int and a String; it can be assigned directly or through
     * setEditFinishListener.
     */
    var listener: ((String, Int, String) -> Unit)? = null

    override fun convert(helper: BaseViewHolder?, item: ShoppingCarListEntity.Data.Commodity?) {
        // The cast to a non-null ImageView fails when helper is null, and it lets the following
        // lines use helper without safe calls.
        Glide.with(mContext).load("http://mall.shop.example/" + item?.commodityThumb)
            .into(helper?.getView<ImageView>(R.id.iv_pic) as ImageView)
        helper.setText(R.id.tv_name, item?.commodityName)
        helper.setText(R.id.tv_guige, "规格:1*" + item?.commoditySize)
        // item!! fails on a null item and makes item non-null for the rest of convert.
        helper.setText(R.id.tv_money, "¥" + ShoppingCarDataManager.getPrice(item!!))
        helper.setText(R.id.tv_num, item.commodityNumber)

        // Recycled rows keep their paint, so or-ing in the flag leaves other flags intact and can
        // be repeated without harm.
        val price = helper.getView<TextView>(R.id.tv_previous_price)
        val paint = price.paint
        // Strike-through is added to the existing paint flags.
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        // Equal values hide the old price; e.g. a computed 49 against an originalPrice1 of 59
        // shows ¥59 struck through, while 59 against 59 hides it.
        if (ShoppingCarDataManager.getPrice(item) == item.originalPrice1) {
            price.visibility = View.GONE
        } else {
            price.visibility = View.VISIBLE
            helper.setText(R.id.tv_previous_price, "¥" + item.originalPrice1)
        }


        // A qty of zero or less marks the item short of stock: the warning shows and the icon is
        // unselected whatever isSelect says.
        if (item.qty!!.toInt() <= 0) {
            helper.setVisible(R.id.tv_not_have_enough, true)
            helper.setImageResource(R.id.iv_is_select, R.mipmap.shopping_unselect)

        } else {
            helper.setVisible(R.id.tv_not_have_enough, false)
            // When in stock, only isSelect equal to "1" shows the selected icon; any other value
            // shows unselected.
            helper.setImageResource(
                R.id.iv_is_select,
                if (item?.isSelect == "1" && item.qty.toInt() > 0) R.mipmap.shopping_select else R.mipmap.shopping_unselect
            )
        }

        //标签
        val recTag = helper.getView<RecyclerView>(R.id.rv_tag)
        recTag.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val adapter = ProductTagAdapter()
        recTag.adapter = adapter

        //商品标签
        if (item.commodityLabels != null && item.commodityLabels.size > 3) {
            adapter.setNewData(item.commodityLabels.subList(0, 3))
        } else {
            adapter.setNewData(item.commodityLabels)
        }


        //赠品
        //buyAGiveBNum > 0
        //判断商品数量（commodityNumber）>= 赠送最少数量（buyAGiveBNum）
        val buyAGiveBNum = item.buyAGiveBNum
        val commodityNumber = item.commodityNumber
        // No gift rule when buyAGiveBNum is null, empty or "0": the hint, the gift list and
        // look-more are all hidden.
        if (TextUtils.isEmpty(buyAGiveBNum) || buyAGiveBNum == "0") {
            helper.setGone(R.id.tv_look_more, false)
            helper.setGone(R.id.rec_give, false)
            helper.setGone(R.id.tv_give_hint, false)
        } else {
            val num1 = commodityNumber.toInt()
            val num2 = buyAGiveBNum.toInt()
            // E.g. with a buyAGiveBNum of 3, a commodityNumber of 2 shows the hint asking for 3,
            // while 3 or more lists activityAbComms as gifts.
            if (num1 >= num2) {
                val giveRv = helper.getView<RecyclerView>(R.id.rec_give)
                giveRv.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
                val giveAdapter = GiveProductAdapter()
                giveRv.adapter = giveAdapter
                giveAdapter.setNewData(item.activityAbComms)

                helper.setGone(R.id.rec_give, true)
                helper.setGone(R.id.tv_give_hint, false)
            } else {
                helper.setText(R.id.tv_give_hint, "（当前商品购买" + num2 + "份即可参与买赠活动）")
                helper.setGone(R.id.rec_give, false)
                helper.setGone(R.id.tv_give_hint, true)
            }

            // Look-more shows whenever a gift rule exists, whether the threshold is reached or
            // not.
            helper.setGone(R.id.tv_look_more, true)
        }

        //团购购买方式
        if (item.groupList.isNullOrEmpty()) {
            helper.setGone(R.id.ll_group, false)
        } else {
            val groupRv = helper.getView<RecyclerView>(R.id.rv_group)
            groupRv.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            groupRv.adapter = GroupProductPayAdapter().apply { setNewData(item.groupList) }

            helper.setGone(R.id.ll_group, true)
        }

        helper.addOnClickListener(R.id.iv_is_select)
        helper.addOnClickListener(R.id.tv_plus)
        helper.addOnClickListener(R.id.tv_minus)
        helper.addOnClickListener(R.id.iv_delete)
        helper.addOnClickListener(R.id.tv_num)
    }

    fun setEditFinishListener(listener:((String, Int, String) -> Unit)?){
        this.listener = listener
    }
}
