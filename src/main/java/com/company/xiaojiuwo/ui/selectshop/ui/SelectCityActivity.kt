/*
 * Lets the user pick a city. init sets up a vertical list, starts a one-shot location request that
 * fills the current-city label, and loads the city list from SelectShopViewModel into CityAdapter.
 * Tapping a row saves the chosen id and name through CityInfoManager, returns them in a RESULT_OK
 * intent and closes the screen. Click positions index into adapter.data, so the row order is the
 * order the list response supplies.
 */
package com.company.xiaojiuwo.ui.selectshop.ui

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.CityInfoManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.location.LocationManager
import com.company.xiaojiuwo.manager.location.OnLocationCompleteListener
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.LocationBean
import com.company.xiaojiuwo.ui.selectshop.adapter.CityAdapter
import com.company.xiaojiuwo.ui.selectshop.viewmodel.SelectShopViewModel
import kotlinx.android.synthetic.main.activity_select_city.*

class SelectCityActivity : BaseActivity() {

    private val viewModel by lazy { SelectShopViewModel() }

    private val adapter by lazy { CityAdapter() }

    override fun init() {

        rc_city.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rc_city.adapter = adapter

        requestLocation()

        getShopCityList()
    }


    override fun setContentView(): Int = R.layout.activity_select_city

    override fun setListener() {
        TitleBarManager.backListener(toolbar) {
            finish()
        }
        // Position indexes adapter.data, which setNewData replaces as a whole when the list
        // arrives.
        adapter.setOnItemClickListener { _, _, position ->
            selectCity(adapter.data[position].cityId, adapter.data[position].cityName)
        }
    }

    /*****************************************************************
     *****************************以下为逻辑区的代码***********************
     ******************************************************************/
    //申请定位
    private fun requestLocation() {
        LocationManager.startRequestSingleLocation(this, true, object : OnLocationCompleteListener {
            override fun onLocationComplete(success: Boolean, locationBean: LocationBean) {
                tv_current_city.text = locationBean.city
            }
        })
    }

    //获取城市列表
    private fun getShopCityList() {
        // Paired with loadingSuccess below. That call sits after the try/catch, so the loading
        // state on ll_content ends even when the response is null, carries another code or throws.
        loading(ll_content)
        viewModel.shopCity().observe(this, Observer {
            try {
                // Only a non-null response with code "0000" replaces the list. Any other response
                // leaves the current rows as they were.
                if (null != it && "0000" == it.code) {
                    adapter.setNewData(it.data.cityList)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            loadingSuccess(ll_content)
        })
    }

    private fun selectCity(cityId: String, cityName: String) {
        CityInfoManager.saveCityId(cityId)
        CityInfoManager.saveCityName(cityName)
        val intent = Intent()
        intent.putExtra("cityId", cityId)
        intent.putExtra("city", cityName)
        // The result is set before finish so it goes back with the closing activity, under the
        // extra keys "cityId" and "city".
        this.setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
