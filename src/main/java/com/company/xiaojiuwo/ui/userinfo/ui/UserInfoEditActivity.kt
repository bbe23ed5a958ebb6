/*
 * Lets the user edit their profile: gender, birthday, area, email, signature and interest tags. On
 * start it fetches the hobby tag list, and only after that succeeds does it fetch the user's
 * profile, so stored hobby names can be matched to tag positions. The profile values are copied
 * into the activity's fields. The listeners keep those fields up to date, and email and signature
 * are read from their inputs at confirm time. Confirm checks gender and birthday and sends
 * everything as one UserInfoEditBean through the view model. The screen closes when the server
 * answers with ret == 1.
 */
package com.company.xiaojiuwo.ui.userinfo.ui

import android.app.DatePickerDialog
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.lifecycle.Observer
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.location.LocationManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.response.BaseResponseTwoEntity
import com.company.xiaojiuwo.ui.userinfo.adapter.InterestTagAdapter
import com.company.xiaojiuwo.ui.userinfo.entity.request.UserInfoEditBean
import com.company.xiaojiuwo.ui.userinfo.entity.response.HobbyListEntity
import com.company.xiaojiuwo.ui.userinfo.entity.response.UserInfoEntity
import com.company.xiaojiuwo.ui.userinfo.viewmodel.UserInfoViewModel
import com.company.xiaojiuwo.utils.LogUtils
import com.company.xiaojiuwo.utils.TimeUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.lljjcoder.citypickerview.widget.CityPicker
import kotlinx.android.synthetic.main.activity_user_info_edit.*
import java.util.Calendar
import java.util.Date

class UserInfoEditActivity : BaseActivity() {

    private val TAG: String = "UserInfoEditActivity"

    private val viewModel: UserInfoViewModel by lazy { UserInfoViewModel() }

    private val tagAdapter: InterestTagAdapter by lazy { InterestTagAdapter(arrayOf()) }

    /**
     * Start position for the city picker, copied from the location callback; each stays empty if
     * the picker opens before that callback runs.
     */
    var defaultProvince = ""
    var defaultCity = ""
    var defaultDistrict = ""

    /**
     * The picker's last selection; only the joined area string is submitted.
     */
    var commitProvince = ""
    var commitCity = ""
    var commitDistrict = ""

    /**
     * All tag options from the server, in adapter order, so an adapter position is also an index
     * into this list.
     */
    private var hobbyList: ArrayList<String> = arrayListOf()
    /**
     * Stays true only when the loaded profile has an empty birthday, so a stored birthday can't be
     * changed here.
     */
    private var isCanEditBirthday: Boolean = true

    private var gender: String = "1" // 0-女 1-男
    private var birthday: String = ""
    private var area: String = ""
    private var email: String = ""
    private var signature: String = ""
    /**
     * Names of the selected tags, sent as-is on confirm.
     */
    private var hobby: ArrayList<String> = arrayListOf()

    override fun setContentView(): Int {
        return R.layout.activity_user_info_edit
    }

    /**
     * The location request and the hobby/profile loading chain run at the same time, while
     * rl_content shows the loading state.
     */
    override fun init() {
        initPositionForPicker()
        tag.setAdapter(tagAdapter)
        loading(rl_content)
        getHobbyList()
    }

    override fun setListener() {
        super.setListener()

        //返回
        TitleBarManager.backListener(toolbar) {
            finish()
        }

        // Any other checked id leaves gender unchanged.
        rg_gender.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_man) {
                gender = "1"
            } else if (checkedId == R.id.rb_woman) {
                gender = "0"
            }
        }

        tv_birthday.setOnClickListener {
            if (isCanEditBirthday) {
                showDatePickerDialog()
            }
        }

        tv_address.setOnClickListener {
            showCityPicker()
        }

        tag.setOnSelectListener { selectPosSet ->
            hobby.clear()
            selectPosSet.forEachIndexed { index, value -> hobby.add(hobbyList[value]) }
            LogUtils.d(TAG, hobby.toString())
        }

        tv_confirm.setOnClickListener {
            // Only gender and birthday are required; area, email, signature and hobbies may be
            // empty.
            if (TextUtils.isEmpty(gender)) {
                ToastUtils.showShort("请选择性别")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(birthday)) {
                ToastUtils.showShort("请选择出生日期")
                return@setOnClickListener
            }

            // Email and signature are not tracked while typing; their trimmed text is read here
            // when confirming.
            email = et_email.text.toString().trim()
            signature = et_signature.text.toString().trim()

            LogUtils.d(TAG, "birthday - >$birthday")
            LogUtils.d(TAG, "area - >$area")
            LogUtils.d(TAG, "gender - >$gender")
            LogUtils.d(TAG, "email - >$email")
            LogUtils.d(TAG, "hobby - >$hobby")
            LogUtils.d(TAG, "signature - >$signature")

            userInfoEdit(birthday, area, gender, email, hobby, signature)
        }

        et_signature.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // Shows how many of 30 characters remain, e.g. 12 typed shows 18.
                    val count = 30 - it.length
                    tv_signature_input_count.text = count.toString()
                }
            }
        })
    }

    private fun initPositionForPicker() {
        // The isSuccess flag is not checked; the result's province, city and district are copied
        // either way.
        LocationManager.startRequestSingleLocation(this, true) { isSuccess, result ->
            defaultProvince = result.province
            defaultCity = result.city
            defaultDistrict = result.district
        }
    }

    /**
     * 选择区域
     */
    private fun showCityPicker() {
        val cityPicker = initCityPicker()
        cityPicker.show()
        cityPicker.setOnCityItemClickListener(object : CityPicker.OnCityItemClickListener {
            override fun onSelected(vararg citySelected: String?) {
                // The picker delivers province, city and district in that order; they are joined
                // with single spaces, e.g. "A B C", and that string is what gets submitted.
                commitProvince = citySelected[0].toString()
                commitCity = citySelected[1].toString()
                commitDistrict = citySelected[2].toString()
                area = "$commitProvince $commitCity $commitDistrict"
                tv_address.text = area
            }

            override fun onCancel() {}
        })
    }

    private fun initCityPicker(): CityPicker {
        // Built anew each time so it opens on the current location defaults.
        return CityPicker.Builder(this)
            .textSize(20) //设置显示的item文字大小
            .title("选择地址")
            .backgroundPop(0x80000000.toInt()) //设置背景透明度
            .titleTextColor("#000000") //设置标题文字颜色
            .textColor(Color.parseColor("#0085f6")) //设置显示以及选中item颜色
            .province(defaultProvince) //设置默认省份
            .city(defaultCity) //设置默认城市
            .district(defaultDistrict) //设置默认区镇
            .provinceCyclic(true) //设置省份滚轮是否可循环展示
            .districtCyclic(true)
            .districtCyclic(true) //设置区县滚轮是否可循环展示
            .onlyShowProvinceAndCity(false) //只显示省市两级的情况
            .build()
    }

    private fun showDatePickerDialog() {
        // The dialog opens on today's date; Calendar months are zero-based, so the listener adds
        // 1, e.g. March arrives as 2 and is formatted as 03.
        Calendar.getInstance().run {
            val datePickerDialog = DatePickerDialog(
                this@UserInfoEditActivity,
                DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    birthday = TimeUtils.getDateFormat(year, month + 1, dayOfMonth, "yyyy-MM-dd")
                    tv_birthday.text = birthday
                },
                get(Calendar.YEAR),
                get(Calendar.MONTH),
                get(Calendar.DAY_OF_MONTH)
            )
            // Stops the user from picking a future date.
            datePickerDialog.datePicker.maxDate = Date().time // 设置最大日期
            datePickerDialog.show()
        }
    }

    private fun getHobbyList() {
        // On success the adapter gets the tag list before getUserInfo is called, which setUserInfo
        // needs to turn hobby names into positions. A result without ret == 1 shows the failure
        // state with errmsg; if result is null, reading errmsg throws and the catch shows the
        // generic failure.
        viewModel.getHobbyList().observe(this, Observer<HobbyListEntity> { result ->
            try {
                if (result != null && result.ret == 1) {
                    hobbyList.clear()
                    hobbyList.addAll(result.data)
                    tagAdapter.setData(hobbyList)
                    tagAdapter.notifyDataChanged()
                    getUserInfo()
                } else {
                    loadingFail(rl_content, result.errmsg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                loadingFail(rl_content)
            }
        })
    }

    private fun getUserInfo() {
        // Fills the form first and only then shows the content in place of the loading state.
        viewModel.getUserInfo().observe(this, Observer<UserInfoEntity> { result ->
            try {
                if (result != null && result.ret == 1) {
                    setUserInfo(result.data)
                    loadingSuccess(rl_content)
                } else {
                    loadingFail(rl_content, result.errmsg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                loadingFail(rl_content)
            }
        })
    }

    /**
     * Copies the server values into the fields that get submitted, so anything the user leaves
     * alone is sent back unchanged.
     */
    private fun setUserInfo(it: UserInfoEntity.Data) {
        //1 男 0 女
        gender = it.gender
        birthday = it.birthday
        area = it.area
        email = it.mail
        signature = it.info
        // Any value other than "0", including empty, checks the man button.
        if (it.gender == "0") {
            rb_woman.isChecked = true
        } else {
            rb_man.isChecked = true
        }

        isCanEditBirthday = TextUtils.isEmpty(birthday)

        if (!TextUtils.isEmpty(birthday)) {
            tv_birthday.text = birthday
        }

        if (!TextUtils.isEmpty(area)) {
            tv_address.text = area
        }

        et_email.setText(email)
        et_signature.setText(signature)

        // Stored names are mapped to tag positions, e.g. hobbyList [a, b, c] with stored [c, x]
        // selects {2}. A name missing from the list stays in hobby but has no tag to show it.
        if (it.hobby.toString() != "") {
            val selectList = it.hobby as ArrayList<String>
            hobby.clear()
            hobby.addAll(selectList)
            val selectPosSet = HashSet<Int>()
            hobbyList.forEachIndexed { index, s ->
                if (selectList.contains(s)) {
                    selectPosSet.add(index)
                }
            }
            tagAdapter.setSelectedList(selectPosSet)
        }

    }

    /**
     * Adds UserInfoManager.userId and shows a blocking loading indicator while the request runs;
     * the observer removes it before handling the result.
     */
    private fun userInfoEdit(
        birthday: String,
        area: String,
        gender: String,
        mail: String,
        hobby: List<String>,
        info: String
    ) {
        loading()
        viewModel.userInfoEdit(
            UserInfoEditBean(
                UserInfoManager.userId,
                birthday,
                area,
                gender,
                mail,
                hobby,
                info
            )
        )
            .observe(this, Observer<BaseResponseTwoEntity?> { result ->
                finishLoading()
                try {
                    // On success a toast is shown and the activity closes; any other result keeps
                    // the form open so the user can retry.
                    if (result != null && result.ret == 1) {
                        ToastUtils.showShort("资料提交成功")
                        finish()
                    } else if (result != null) {
                        // A failed result with a null errmsg shows no message at all.
                        result.errmsg?.run {
                            ToastUtils.showShort(this)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
    }


}
