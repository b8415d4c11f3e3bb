/*
 * Shows a dialog for one Wi-Fi entry that either connects to the network or shares it, depending
 * on the constructor's type. initViews wires the controls: confirming hides the keyboard, closes
 * this dialog, then shows a LoadingDialog through showProgress. For connect it also passes the
 * name, capabilities and typed password to WifiConnector. The eye button switches the password
 * between masked and plain text, and the password's length decides whether the confirm button is
 * enabled.
 */
package app.ui.widget.dialog.wifi

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gm.wifi.rennonia.R
import com.core.lib.widget.PasswordEditText
import com.zennora.monitor.home.data.bean.WifiInfo2 as WifiBean
import app.ui.widget.dialog.LoadingDialog
import app.ui.widget.base.BaseDialog
import common.core.ads.loadAd
import common.core.util.setOnClick
import app.wifi.core.net.manager.connect.impl.WifiConnector

/**
 * wifiInfo may be null, in which case the name shown and the name and capabilities passed to
 * connect are null.
 */
class WifiConnectDialog(
    private val activity: Activity,
    private val wifiInfo: WifiBean? = null,
    private val type: Int = 0 // 0 分享 1 连接
) :
    BaseDialog(activity) {

    override fun getLayoutId(): Int = R.layout.dialog_wifi_connect

    private var progressDialog: LoadingDialog? = null

    private var passwordVisible = false

    /**
     * The parameter shadows the class's type and picks both the LoadingDialog variant and the
     * delay. A value of 1 waits 3000 ms and then opens TipDialog, while any other value waits
     * 10000 ms with no tip. initViews passes 0 for connect and 1 for share.
     */
    private fun showProgress(type: Int = 0) {
        val delay = if (type == 1) 3000L else 10000L
        // One LoadingDialog is created lazily and reused for later calls on this dialog instance.
        if (progressDialog == null) {
            progressDialog = LoadingDialog(activity, type)
            progressDialog?.show()
        } else {
            progressDialog?.show()
        }

        // Every call posts its own delayed runnable, so earlier timers can still close a dialog
        // that was shown again. Once the activity is finishing or gone, the runnable does nothing.
        Handler(Looper.getMainLooper()).postDelayed({
            if (activity.isFinishing || activity.isDestroyed) return@postDelayed
            if (type == 1) {
                //等待结束后弹出提示弹窗
                TipDialog(activity, 1).show()
            }
            progressDialog?.run {
                if (isShowing)
                    dismiss()
            }
        }, delay)
    }

    /**
     * Any exception, including one from a null window, is swallowed so the confirm click goes on
     * to dismiss and continue.
     */
    private fun hideKeyboard(activity: Activity) {
        try {
            val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(window!!.decorView.windowToken, 0)
        } catch (e: Exception) {
        }
    }


    override fun initViews() {
        loadAd(activity, findViewById<FrameLayout>(R.id.fl_a_container), 1)
        findViewById<TextView>(R.id.tv_wifi_name).text = wifiInfo?.getWifiName()
        if (type == 1) {
            findViewById<TextView>(R.id.tv_sure).text = "连接"
        } else {
            findViewById<TextView>(R.id.tv_sure).text = "分享"
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClick {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_sure).setOnClick {
            // This runs before dismiss, so the token comes from the dialog's window while it is
            // still shown.
            hideKeyboard(activity)
            dismiss()
            if (type == 1) {
                // The connect path uses the 10-second loader with no tip, and the password is read
                // from this dialog's field just after dismiss.
                showProgress(0)
                WifiConnector.getInstance()
                    .connect(
                        wifiInfo?.getWifiName(),
                        wifiInfo?.getCapabilities(),
                        findViewById<PasswordEditText>(R.id.et_pwd).text.toString()
                    )
            } else {
                showProgress(1)
            }
        }

        //密码
        findViewById<LinearLayout>(R.id.ll_eye).setOnClick {
            // passwordVisible starts false, so the first tap reveals the text.
            if (passwordVisible) {
                //现文本，点击后变密文
                passwordVisible = false
                findViewById<PasswordEditText>(R.id.et_pwd).transformationMethod =
                    PasswordTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.iv_eye).setImageResource(R.mipmap.ic_eye_close)
            } else {
                //密文，点击后变文本
                passwordVisible = true
                findViewById<PasswordEditText>(R.id.et_pwd).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.iv_eye).setImageResource(R.mipmap.ic_eye_open)
            }
        }

        findViewById<PasswordEditText>(R.id.et_pwd).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val et = findViewById<PasswordEditText>(R.id.et_pwd).text
                // The field's text is read by id rather than from s. For example, 7 characters
                // keep the button disabled, and typing the 8th enables it with the enabled
                // background.
                if (et.length >= 8) {
                    //启用
                    findViewById<TextView>(R.id.tv_sure).isEnabled = true
                    findViewById<TextView>(R.id.tv_sure).setBackgroundResource(R.drawable.shape_btn_enable)
                } else {
                    //禁用
                    findViewById<TextView>(R.id.tv_sure).isEnabled = false
                    findViewById<TextView>(R.id.tv_sure).setBackgroundResource(R.drawable.shape_btn_disable)
                }
            }

            override fun afterTextChanged(s: Editable?) {


            }
        })

    }

    /**
     * Returning null supplies no animator for showing, and likewise none for hiding below.
     */
    override fun getShowAnimator(): AnimatorSet? {
        return null
    }

    override fun getHideAnimator(): AnimatorSet? {
        return null
    }

    /**
     * The window behind the dialog is dimmed to 0.8.
     */
    override fun getDimAmount(): Float {
        return 0.8f
    }
}
