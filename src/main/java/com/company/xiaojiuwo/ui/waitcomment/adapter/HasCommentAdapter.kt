/*
 * Binds each already-reviewed order item into an item_has_comment row: the product photo is loaded
 * with Glide, and the review text, a star rating and a reply block are filled in. The reply block
 * appears only when the item has a reply user name that is neither null nor empty.
 */
package com.company.xiaojiuwo.ui.waitcomment.adapter

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.waitcomment.entity.response.HasCommentEntity

import per.wsj.library.AndRatingBar

/**
 * description ：已经评论
 */
class HasCommentAdapter :
    BaseQuickAdapter<HasCommentEntity.Data.Evaluate, BaseViewHolder>(R.layout.item_has_comment) {

    override fun convert(helper: BaseViewHolder?, item: HasCommentEntity.Data.Evaluate?) {
        Glide.with(mContext)
            .load("http://mall.example/" + item?.commodityPhoto)
            .into(helper!!.getView(R.id.iv_goods_pic))
        helper.setText(R.id.tv_community_name, item?.communityName)
        helper.setText(R.id.tv_comment, item?.evaluationContent)
        // A null or empty grade shows 0 stars; otherwise the text is parsed as a float, so "4.5"
        // shows 4.5 stars.
        helper.getView<AndRatingBar>(R.id.ratingBar).rating =
            if (item?.communityGrade.isNullOrEmpty()) 0f else item?.communityGrade?.toFloat()!!
        helper.setText(R.id.tv_replay_name, item?.replyUserName)
        helper.setText(R.id.tv_replay_content, item?.replyContent)
        helper.setText(R.id.replay_date, item?.replyDate)
        val replayContainer =
            helper.getView<ConstraintLayout>(R.id.co_replay_container) as ConstraintLayout
        // Visibility is set in both branches because a recycled row keeps the previous item's
        // visibility.
        if (item?.replyUserName != "" && null != item?.replyUserName) {
            replayContainer.visibility = View.VISIBLE
        } else {
            replayContainer.visibility = View.GONE
        }
    }
}
