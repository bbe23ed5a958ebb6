/*
 * Shows one VIP right as a page with its title, its description text and an image. Glide loads the
 * image from AppConfig.imageBaseUrl joined with the entry's image3 field. The entry arrives
 * through the argument bundle that newInstance writes.
 */
package com.company.xiaojiuwo.ui.vip.ui

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.vip.entity.response.VipRightEntity
import android.os.Bundle
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.fragment_vip_interest.*

class VipInterestFragment : BaseFragment() {
    private var vipInterest: VipRightEntity.Data? = null

    override fun init() {
        arguments?.let {
            // init needs the arguments set by newInstance; without them vipInterest stays null and
            // the !! below throws.
            vipInterest = it.getSerializable("vipInterest")!! as VipRightEntity.Data
        }
        tv_vip_interest_title.text = vipInterest!!.name
        tv_vip_interest.text = vipInterest!!.info
        // Memory and disk caching are both turned off, so the image is fetched again each time the
        // page's view is set up.
        Glide.with(requireActivity()).load(AppConfig.imageBaseUrl + vipInterest?.image3)
            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(iv_image)
    }

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(requireActivity(), R.color.vip_interest_theme, false)
    }

    override fun setContentView() = R.layout.fragment_vip_interest

    companion object {
        @JvmStatic
        fun newInstance(vipInterest: VipRightEntity.Data): VipInterestFragment {
            return VipInterestFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("vipInterest", vipInterest)
                }
            }
        }
    }
}
