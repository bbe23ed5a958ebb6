/*
 * Lets the user enter a delivery address and submits it through AddressViewModel; when an
 * "addressId" extra is passed, the form is first filled from the server so the address can be
 * edited. init reads the id, starts a single location request whose result presets the city
 * picker, and loads the existing address if the id is non-empty. Both the picker and the loaded
 * address write the commitProvince/commitCity/commitDistrict fields. The submit button sends those
 * fields together with gender and a tag id looked up in tagData from the adapter's current
 * position.
 */
package com.company.xiaojiuwo.ui.address.ui

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.location.LocationManager
import com.company.xiaojiuwo.manager.location.OnLocationCompleteListener
import com.company.xiaojiuwo.ui.address.adapter.AddressTagAdapter
import com.company.xiaojiuwo.ui.address.entity.request.AddAddressBean
import com.company.xiaojiuwo.ui.address.entity.request.AddressInfoBean
import com.company.xiaojiuwo.ui.address.entity.response.EditAddressEntity
import com.company.xiaojiuwo.ui.address.viewmodel.AddressViewModel
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.LocationBean
import com.company.xiaojiuwo.ui.common.entity.response.BaseResponseTwoEntity
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.flow.FlowLayout
import com.company.xiaojiuwo.views.flow.TagFlowLayout
import com.lljjcoder.citypickerview.widget.CityPicker
import kotlinx.android.synthetic.main.activity_add_address.*

class AddAddressActivity : BaseActivity() {

    private val viewModel by lazy { AddressViewModel() }
    private val addressTagAdapter by lazy { AddressTagAdapter(tagData) }
    // Each pair maps a tag label to the classify id sent to the server; the adapter's position
    // indexes this array, so position 3 sends id 4.
    private var tagData= arrayOf(
        Pair("家", 1),
        Pair("父母家", 2),
        Pair("朋友家", 3),
        Pair("公司", 4),
        Pair("学校", 5),
        Pair("其他", 6)
    )
    // 1 for rb1, 2 for rb2; it stays 1 unless the radio group or loaded data changes it.
    private var gender=1
    // Empty means a new address; a non-empty value triggers loading and is attached to the submit.
    private var addressId=""
    // Set by the location callback and read only when a picker is built, so they affect only
    // pickers opened after the location arrives.
    private var defaultProvince=""
    private var defaultCity=""
    private var defaultDistrict = ""


    // The values actually submitted; set by a picker selection or by setAddressInfo, and empty
    // otherwise.
    private var commitProvince=""
    private var commitCity=""
    private var commitDistrict = ""

    override fun init() {
        // Checked for null first so the non-null assertion below cannot throw.
        if (intent.getStringExtra("addressId")!=null){
         addressId=  intent.getStringExtra("addressId")!!
        }
        tag.adapter = addressTagAdapter
        // Started before any picker can open so its result can preset the picker.
        initPositionForPicker()
        // Prefills the user's own number; a loaded address overwrites it.
        et_phone.setText(UserInfoManager.phone)
        if (!TextUtils.isEmpty(addressId))
        getAddressInfo()
    }

    override fun setContentView(): Int {
        return R.layout.activity_add_address
    }
    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar){
            finish()
        }
        et_address.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                showCityPicker()
            }
        })

        tag.setOnTagClickListener(object :TagFlowLayout.OnTagClickListener{
            override fun onTagClick(view: View, position: Int, parent: FlowLayout) {
                // The adapter holds the single selection, and notifying redraws the tags so only
                // this one appears selected.
                addressTagAdapter.currentPosition=position
                addressTagAdapter.notifyDataChanged()
            }
        })
        rg.setOnCheckedChangeListener(object :RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            when(checkedId){
                R.id.rb1->{
                    gender=1
                }
                R.id.rb2->{
                    gender=2
                }
            }
            }
        })
        tv_add_address.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
            val name= et_receive_name.text.toString().trim()
            val phone= et_phone.text.toString().trim()

                val address= et_address.text.toString().trim()
            val detailAddress= et_detail_address.text.toString().trim()
                // Checks run in field order and stop at the first empty one with a toast.
                if (name.isEmpty()){
                    ToastUtils.showShort("请输入收货人姓名")
                    return
                }
                if (phone.isEmpty()){
                    ToastUtils.showShort("请输入电话")
                    return
                }
                if (address.isEmpty()){
                    ToastUtils.showShort("请输入地址")
                    return
                }
                if (detailAddress.isEmpty()){
                    ToastUtils.showShort("请输入详细地址")
                    return
                }
                // Converts the selected position to its classify id, e.g. position 4 gives 5.
                val tagId=tagData[addressTagAdapter.currentPosition].second
                addAddress(name,gender,phone, commitProvince, commitCity, commitDistrict, detailAddress, tagId,addressId)
            }
        })
    }

    private fun initPositionForPicker() {

        LocationManager.startRequestSingleLocation(
            this,
            true,
            object : OnLocationCompleteListener {
                // The result flag is not consulted; the defaults take whatever fields data
                // carries.
                override fun onLocationComplete(result: Boolean, data: LocationBean) {
                    defaultProvince = data.province
                    defaultCity = data.city
                    defaultDistrict = data.district
                }
            })

    }

    private fun showCityPicker() {
        // A new picker is built on each click, so it picks up the latest location defaults.
        val cityPicker = initCityPicker()
        cityPicker.show()
        cityPicker.setOnCityItemClickListener(object : CityPicker.OnCityItemClickListener{
            override fun onSelected(vararg citySelected: String?) {
                // The picker delivers province, city and district at indices 0, 1 and 2; the field
                // shows them joined by single spaces.
                commitProvince =citySelected[0].toString()
                commitCity =citySelected[1].toString()
                commitDistrict=citySelected[2].toString()
                et_address.text=commitProvince+" "+commitCity+" "+commitDistrict;
            }

            override fun onCancel() {
            }
        })
    }

    private fun initCityPicker(): CityPicker {
        return CityPicker.Builder(this)
            .textSize(20)
            .title("选择地址")
            .backgroundPop(Color.parseColor("#80000000"))
            .titleTextColor("#000000")
            .textColor(Color.parseColor("#0085f6"))
            .province(defaultProvince)
            .city(defaultCity)
            .district(defaultDistrict)
            .provinceCyclic(true)
            .districtCyclic(true)
            .districtCyclic(true)
            .onlyShowProvinceAndCity(false)
            .build()
    }
/*****获取地址详情 修改地址***/

    private fun getAddressInfo(){
        loading(ll_content)
        // Only ret == 1 fills the form, but loadingSuccess runs after a failure or exception too,
        // so the content is always revealed.
        viewModel.getAddressInfo(AddressInfoBean(addressId)).observe(this, object :Observer<EditAddressEntity>{
            override fun onChanged(t: EditAddressEntity?) {
                try {
                    if (t!=null&&t.ret==1){
                        setAddressInfo(t.data)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                loadingSuccess(ll_content)
            }
        })
    }
    //设置
    private fun setAddressInfo( data: EditAddressEntity.Data) {

        et_receive_name.setText(data.name)
        et_phone.setText(data.phoneNum)
        et_address.setText(data.address)
        et_detail_address.setText(data.detailAddress)
        commitProvince=data.province
        commitCity=data.city
        commitDistrict=data.district
        // Any sex other than 1 checks rb2; checking a button fires the group listener, which sets
        // gender again to match.
        gender=data.sex
        if (gender==1)rb1.isChecked=true else rb2.isChecked=true
        // Selects the tag whose id equals addressClassify, e.g. 4 selects position 3; with no
        // match the previous selection stays.
        tagData.forEachIndexed { index,pair->
        if (pair.second==data.addressClassify){
            addressTagAdapter.currentPosition=index
            addressTagAdapter.notifyDataChanged()
        }
        }

    }
/******添加地址***/

    private fun addAddress(name: String,sex:Int,phone: String,province:String,city:String,district:String,detailAddress:String,addressClassify:Int,addressId: String){
        loading()
      val commitData= AddAddressBean(name=name, gender = sex, phoneNum = phone, province = province, city = city, district = district, detailAddress = detailAddress, addressClassify = addressClassify)
        // The id is attached only when editing, so a new address is sent without one.
        if (!TextUtils.isEmpty(addressId)) {
            commitData.addressId = addressId

        }
        viewModel.addAddress(commitData).observe(this, object :Observer<BaseResponseTwoEntity>{
            override fun onChanged(t: BaseResponseTwoEntity?) {
                try {
                    // On ret == 1 a toast is shown and the screen closes; otherwise the server's
                    // errmsg is shown if present and the user stays on the form.
                    if (t!=null&&t.ret==1){
                        ToastUtils.showShort("添加地址成功")
                       finish()
                    }else{
                        t?.errmsg?.let { ToastUtils.showShort(it) }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Runs after every response so the indicator from loading() is always dismissed.
                finishLoading()
            }
        })
    }
}
