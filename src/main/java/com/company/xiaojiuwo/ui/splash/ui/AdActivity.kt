/*
 * Splash-ad screen that fetches banner type "7" and shows its first picture for a three-second
 * countdown before moving on. When the countdown ends, or when there is no ad or the call fails,
 * next() decides where to go. It reads the "isNotFirst" flag that GuideActivity stores and opens
 * MainActivity if the flag is set, otherwise GuideActivity. Tapping the ad opens MainActivity and
 * then the discount card screen. The timer is cancelled in both finish and onDestroy.
 */
package com.company.xiaojiuwo.ui.splash.ui

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.manager.ImageLoadManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.home.entity.request.TypeInfo
import com.company.xiaojiuwo.ui.home.entity.response.HomeBannerInfoEntity
import com.company.xiaojiuwo.ui.home.viewmodel.HomeViewModel
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.utils.SPUtils

class AdActivity : BaseActivity() {
    override fun setContentView(): Int {
        return R.layout.activity_ad;
    }
    private val viewModel: HomeViewModel by lazy { HomeViewModel() }
    private var countDownTimer: CountDownTimer? = null;
    private var bannerLink = ""

    override fun initStatusBar() {
        StatusBarManager.setImmersionStatusBar(this);
    }

    override fun init() {
        // The ad (banner type 7) starts the three-second countdown; without one, next() runs at once.
        getAdInfo()
    }

    override fun setListener() {
        super.setListener()
        // Starting MainActivity before routing puts the discount card screen on top of it; finish
        // then removes this ad screen.
        findViewById<ImageView>(R.id.iv_ad).setOnClickListener {
            toMainActivity();
            RouterManager.routerToDiscountsCardActivity(this)
            finish();
        }
    }

    /**
     * The "isNotFirst" flag is false until the guide's skip or go button stores true, so the guide
     * shows only until one of them is tapped.
     */
    internal fun next() {
        val isNotFirst = SPUtils.getInstance().getBoolean("isNotFirst", false)
        if (isNotFirst) {
            toMainActivity();
            finish();
        } else {
            toGuideActivity()
        }
    }

    private fun toMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent);
    }

    private fun toGuideActivity() {
        startActivity(Intent(this, GuideActivity::class.java));
        finish();
    }

    private fun startCountDown(countDown: Long) {
        val tvTime = findViewById<TextView>(R.id.tv_time);
        tvTime.visibility = View.VISIBLE
        // One second is added to the requested length, so 3000 runs for 4000 ms with a tick each
        // second. Each tick shows the remaining whole seconds, so 2500 ms shows 2.
        countDownTimer = object : CountDownTimer(countDown + 1000, 1000) {
            override fun onFinish() {
                next();
            }

            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_time).text = "${millisUntilFinished / 1000}";
            }
        }
        if (countDownTimer != null) {
            countDownTimer!!.start()
        }
    }

    /**
     * Cancelling here stops a running timer from calling next() after this screen has already
     * left. The (0, 0) transition turns off the exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
        if (countDownTimer != null) {
            countDownTimer!!.cancel();
        }
    }

    /**
     * Cancels again in case the activity is destroyed without going through finish.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (countDownTimer != null) {
            countDownTimer!!.cancel();
        }
    }

    private fun getAdInfo() {
        val typeInfo = TypeInfo("7");
        viewModel.bannerInfo(typeInfo).observe(this, object : Observer<HomeBannerInfoEntity> {
            override fun onChanged(entity: HomeBannerInfoEntity?) {
                try {
                    // "0000" marks success; a null entity fails this test and falls through to
                    // next().
                    if (entity?.code == "0000") {
                        if (!entity.data.bannerList.isEmpty()){
                            ImageLoadManager.loadImage(this@AdActivity,
                                AppConfig.imageBaseUrl + entity.data.bannerList[0].bannerPicture,
                                findViewById(R.id.iv_ad));
                            bannerLink = entity.data.bannerList[0].linkUrlAnd;
                            startCountDown(3000)
                        }else{
                            next();
                        }
                    } else {
                        next();
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    next();
                }
            }
        })
    }
}
