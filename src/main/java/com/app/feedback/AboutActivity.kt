package com.app.feedback

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.gm.wifi.rennonia.R
import com.zallarel.bnhy.fghb.BaseActivity2
import common.core.util.AppInfo
import common.core.util.ClickBinder

/** About page: the app's name and version, and the way to feedback. */
class AboutActivity : BaseActivity2() {

    override fun setLayoutId(): Int = R.layout.activity_about

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_app_name).text = getString(R.string.app_name)
        findViewById<TextView>(R.id.tv_version).text = "V" + AppInfo.getVersionName()
        ClickBinder.bind(findViewById<View>(R.id.iv_back)) { finish() }
        ClickBinder.bind(findViewById<View>(R.id.ll_feedback)) {
            startActivity(Intent(this, FeedbackActivity::class.java))
        }
    }

    override fun initData() {}
}
