/*
 * Collects user feedback (a type picked from four radio buttons, free text and an 11-digit mobile
 * number), checks it, and sends it as a FeedbackRequest through FeedbackViewModel. initView wires
 * every listener. Radio changes update the shared feedbackType field, and the commit button runs
 * submitFeedback, which validates the input and calls viewModel.submit. observeData routes the
 * returned string to onSubmitResult, which shows it and closes the screen. A contact dialog is
 * built once, kept in the dialog field and reused on later opens.
 */
package com.app.feedback

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast

import com.data.request.FeedbackRequest
import com.ui.viewmodel.FeedbackViewModel
import com.app.main.base.BaseActivity
import com.gm.wifi.rennonia.R

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_feeedback.*

import di.core.scope.viewmodel.ext.owner.ViewModels
import common.core.util.TitleBarUtil
import common.core.util.AppInfo
import common.core.util.PrefsUtil as Prefs
import common.core.util.StringUtils
import common.core.util.DeviceInfo
import common.core.util.ToastUtil as ToastUtils

/**
 * @description: 功能反馈
 */
class FeedbackActivity : BaseActivity<FeedbackViewModel>() {
    //反馈类型1建议
    private var feedbackType = 1

    /**
     * Stays null until showContactDialog first runs. After that the same Dialog instance is reused
     * for every later open.
     */
    private var dialog: Dialog? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_feeedback
    }

    override fun observeData() {
        // The observer is bound to this activity's lifecycle. Every emitted string goes to
        // onSubmitResult, so each result closes the screen.
        viewModel.resultLiveData.observe(this) {
            onSubmitResult(
                it
            )
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both preference flags are written as true every time initView runs, whatever their
        // earlier value.
        Prefs.put("isFirst", true)
        Prefs.put("isFirst2", true)
        TitleBarUtil.applyTitleBar(this, rl_top)
        iv_back.setOnClickListener {
            finish()
        }
        et_idea.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reads the field's whole text rather than s. It toasts on every change while the
                // length is at least 200, for example on reaching 200 characters and again at 201.
                // It only warns and does not stop input.
                if (et_idea.text.length >= 200) {
                    ToastUtils.showToast("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {

            }

        })
        et_phone.addTextChangedListener(FeedbackPhoneWatcher())
        rg_feedback.setOnCheckedChangeListener { group, checkedId ->
                onFeedbackTypeChanged(group, checkedId)
            }
        iv_back.setOnClickListener {
            finish()
        }
        tv_commit.setOnClickListener { view ->
            submitFeedback()
        }
        tv_lxkf.setOnClickListener {
            showContactDialog()
        }
    }

    override fun initData() {

    }

    override fun createViewModel(): FeedbackViewModel {
        return ViewModels.getViewModel(
            this,
            FeedbackViewModel::class,
            null,
            null
        )
    }


    @SuppressLint("NonConstantResourceId")
    private fun onFeedbackTypeChanged(radioGroup: RadioGroup, checkedId: Int) {
        // Each branch stores a type code, paints the checked button color_ffaf54 and paints the
        // other three color_FF545C. An unrecognised id leaves both the code and the colours
        // unchanged.
        when (checkedId) {
            R.id.rb_jy -> {
                feedbackType = 1
                rb_jy.setTextColor(
                    resources.getColor(
                        R.color.color_ffaf54
                    )
                )
                rb_ts.setTextColor(
                    resources.getColor(
                        R.color.color_FF545C
                    )
                )
                rb_gz.setTextColor(
                    resources.getColor(
                        R.color.color_FF545C
                    )
                )
                rb_qt.setTextColor(
                    resources.getColor(
                        R.color.color_FF545C
                    )
                )
            }
            R.id.rb_ts -> {
                feedbackType = 2
                rb_jy.setTextColor(
                    resources.getColor(
                        R.color.color_FF545C
                    )
                )
                rb_ts.setTextColor(
                    resources.getColor(
                        R.color.color_ffaf54
                    )
                )
                rb_gz.setTextColor(
                    resources.getColor(
                        R.color.color_FF545C
                    )
                )
                rb_qt.setTextColor(
                    resources.getColor(
                        R.color.color_FF545C
                    )
                )
            }
            R.id.rb_gz -> {
                feedbackType = 3
                rb_jy.setTextColor(
                    resources.getColor(
                        R.color.color_FF545C
                    )
                )
                rb_ts.setTextColor(
                    resources.getColor(
                        R.color.color_FF545C
                    )
                )
                rb_gz.setTextColor(
                    resources.getColor(
                        R.color.color_ffaf54
                    )
                )
                rb_qt.setTextColor(
                    resources.getColor(
                        R.color.color_FF545C
                    )
                )
            }
            R.id.rb_qt -> {
                // This button maps to 99, not 4. The server receives exactly these codes: 1, 2, 3
                // and 99.
                feedbackType = 99
                rb_jy.setTextColor(
                    resources.getColor(
                        R.color.color_FF545C
                    )
                )
                rb_ts.setTextColor(
                    resources.getColor(
                        R.color.color_FF545C
                    )
                )
                rb_gz.setTextColor(
                    resources.getColor(
                        R.color.color_FF545C
                    )
                )
                rb_qt.setTextColor(
                    resources.getColor(
                        R.color.color_ffaf54
                    )
                )
            }
            else -> {}
        }
    }

    /*
     * 提交反馈内容
     * */

    private fun submitFeedback() {
        val phoneNumber = et_phone.text.toString()
        // Rejects any input that is not 11 characters long before the regex runs, so an empty
        // field fails here too.
        if(phoneNumber.length != 11){
            ToastUtils.showToast("请输入正确的手机号码")
            return
        }

        if (!isValidPhone(phoneNumber)){
            ToastUtils.showToast("请输入正确的手机号码")
            return
        }
        // Trimming with it <= ' ' strips spaces and control characters at both ends. Text made
        // only of whitespace becomes empty and is rejected below.
        val content = et_idea.text.toString().trim { it <= ' ' }
        val time = et_phone.text.toString().trim { it <= ' ' }
        if (StringUtils.isEmpty(content) || StringUtils.isEmpty(time)) {
            ToastUtils.showToast("反馈内容或者联系人不能为空")
            return
        }
        if (et_phone.text.toString().length != 11) {
            ToastUtils.showToast("反馈内容或者联系人不能为空")
            return
        }
        // The request is built from the same trimmed values that were checked above. appSource is
        // a fixed string, and the device id and version come from the shared util classes.
        val feedbackRequest = FeedbackRequest()
        feedbackRequest.appSource = "sxwf"
        feedbackRequest.appVersion = AppInfo.getVersionName()
        feedbackRequest.deviceId = DeviceInfo.getDeviceId()
        feedbackRequest.content = et_idea.text.toString().trim { it <= ' ' }
        feedbackRequest.contactInformation = et_phone.text.toString().trim { it <= ' ' }
        feedbackRequest.feedbackType = feedbackType
        viewModel.submit(feedbackRequest)
    }

    private fun isValidPhone(phoneNumber: String): Boolean {
        var isValid = false
        // The pattern matches 11 digits, starting with 1 and then a digit from 3 to 9. For
        // example, 13812345678 passes, while 12345678901 fails on its second digit.
        val expression = "^1[3-9]\\d{9}$"
        val inputStr: CharSequence = phoneNumber
        // Any exception from compiling or matching is swallowed, which leaves isValid false and so
        // rejects the number.
        try {
            val pattern = Pattern.compile(expression)
            val matcher = pattern.matcher(inputStr)
            if (matcher.matches()) {
                isValid = true
            }
        } catch (ignored: Exception) {
        }
        return isValid
    }
    /*
     * 接口返回
     * */
    private fun onSubmitResult(s: String) {
        // Whatever string comes back is shown as-is, then the activity finishes, so the user
        // returns to the previous screen either way.
        ToastUtils.showToast(s)
        finish()
    }

    /*
     * 联系客服
     * */
    private fun showContactDialog() {
        // The Dialog is created only on the first call. Later calls reuse the instance held in the
        // field.
        if (dialog == null) {
            dialog = Dialog(this, R.style.MyDialog)
        }
        // Calling setContentView on every open inflates fresh views. The two click listeners below
        // therefore have to be bound again each time.
        dialog!!.setContentView(R.layout.dialog_account)
        dialog!!.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            dialog!!.dismiss()
        }
        // Confirm copies a fixed plain-text string to the system clipboard and shows a toast. It
        // does not dismiss the dialog, so only cancel or an outside touch closes it.
        dialog!!.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            val clipboard =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Label", "123456789")
            clipboard.setPrimaryClip(clip)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
        // A touch outside the dialog cancels it, just like the cancel button.
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()
    }

}
