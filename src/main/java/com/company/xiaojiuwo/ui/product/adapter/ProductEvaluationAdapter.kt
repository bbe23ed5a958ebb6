/*
 * Binds product review rows: the reviewer avatar through Glide, the userPhone value shown as the
 * name, a star rating from communityGrade, and the content and time. The reply fields are always
 * filled in, but the reply container is shown only when replyUserName is neither null nor empty.
 */
package com.company.xiaojiuwo.ui.product.adapter

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.product.entity.response.ProductEvaluationEntity
import per.wsj.library.AndRatingBar

class ProductEvaluationAdapter : BaseQuickAdapter<ProductEvaluationEntity.Data.Evaluate, BaseViewHolder>(R.layout.item_product_evaluation) {
    override fun convert(helper: BaseViewHolder?, item: ProductEvaluationEntity.Data.Evaluate?) {
        Glide.with(mContext).load(item?.userPhoto).into(helper!!.getView<ImageView>(R.id.head_icon))

        helper.setText(R.id.tv_name, item?.userPhone)
        val ratingBar = (helper.getView(R.id.estimate_rank) as AndRatingBar)
        // communityGrade must be non-null and numeric; for example, "4" gives 4.0 stars, and
        // anything else throws.
        ratingBar.setRating(item?.communityGrade!!.toFloat())
        helper.setText(R.id.evaluation_content, item?.evaluationContent)
        helper.setText(R.id.tv_time, item?.createTime)


        helper.setText(R.id.tv_replay_name,item?.replyUserName)
        helper.setText(R.id.tv_replay_content,item?.replyContent)
        helper.setText(R.id.replay_date,item?.replyDate)

        val replay = helper.getView<ConstraintLayout>(R.id.co_replay_container)
        // Visibility is set in both branches so a recycled row never keeps another review's reply
        // block.
        if(item?.replyUserName != "" && item?.replyUserName != null){
            replay.visibility = View.VISIBLE
        }else{
            replay.visibility = View.GONE
        }
    }
}
