package com.zennora.monitor.home

import android.os.Bundle
import com.gm.wifi.rennonia.R
import com.zallarel.bnhy.edx.ToolsFragment
import com.zallarel.bnhy.fghb.BaseActivity2

/** "More" on the home tab: the same tool list as the tools tab. */
class MoreToolsActivity : BaseActivity2() {

    override fun setLayoutId(): Int = R.layout.activity_more_tools

    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_tools, ToolsFragment()).commit()
        }
    }

    override fun initData() {}
}
