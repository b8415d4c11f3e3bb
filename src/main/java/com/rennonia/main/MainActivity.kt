/*
 * Hosts a two-tab bottom bar that swaps a WifiHomeFragment and a ToolsFragment inside the
 * realtabcontent container. initView builds the home tab once and removes any fragments the
 * manager already holds. Each tab click hides both fragments, then creates its own fragment on
 * first use or shows the cached one, and restyles the tab bar in the same pass. The back button
 * needs a second press within two seconds before an exit confirmation appears. Activity results
 * are forwarded to the fragment tagged homeFragment.
 */
package com.rennonia.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import com.gm.wifi.rennonia.R
import com.zallarel.bnhy.edx.ToolsFragment
import com.zallarel.bnhy.fghb.BaseActivity2
import com.zennora.monitor.home.WifiHomeFragment
import common.core.util.PrefsUtil
import common.core.helper.ActivityUtil

class MainActivity : BaseActivity2() {

    private var homeFragment: WifiHomeFragment? = null
    /**
     * Time of the last back press that showed the toast; it starts at zero, so the first press
     * always shows the toast.
     */
    private var lastBackPressTime: Long = 0
    private var toolsFragment: ToolsFragment? = null

    override fun setLayoutId(): Int = R.layout.activity_main

    override fun initData() {
        // Clears the first-install flag every time the activity initializes its data.
        PrefsUtil.put("isFirstInstallApp", false)
        
        findViewById<View>(R.id.ll_one).setOnClickListener { view -> onHomeTabClick(view) }
        findViewById<View>(R.id.ll_two).setOnClickListener { view -> onSecondTabClick(view) }
        
    }

    override fun initView(savedInstanceState: Bundle?) {
        initFirstTab()
    }

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // For example, presses at 10,000 ms and 11,500 ms are 1,500 ms apart, so the second press
        // opens the exit confirmation; a gap over 2,000 ms shows the toast again and restarts the
        // window.
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            // finish is passed to the confirmation as a callback rather than called directly.
            ActivityUtil.confirmExit(this) {
                finish()
            }
        }
    }


    private fun onHomeTabClick(view: View) {
        ActivityUtil.dismissDialogs(this)
        resetTabColors()
        val ft = supportFragmentManager.beginTransaction()
        // Both fragments are hidden first, so after the add or show below only the chosen tab is
        // visible.
        hideFragments(ft)
        
        if (homeFragment == null) {
            homeFragment = WifiHomeFragment()
            // The homeFragment tag must match the lookup in onActivityResult, which finds this
            // fragment by tag.
            ft.add(R.id.realtabcontent, homeFragment!!, "homeFragment")
        } else {
            ft.show(homeFragment!!)
        }
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.drawable.main_bottom_one_selected)
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.main_color))
        ft.commit()
    }

    private fun onSecondTabClick(view: View) {
        ActivityUtil.dismissDialogs(this)
        resetTabColors()
        val ft = supportFragmentManager.beginTransaction()
        hideFragments(ft)
        
        if (toolsFragment == null) {
            toolsFragment = ToolsFragment()
            // This fragment is added without a tag, so findFragmentByTag in onActivityResult never
            // reaches it.
            ft.add(R.id.realtabcontent, toolsFragment!!)
        } else {
            ft.show(toolsFragment!!)
        }
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.drawable.main_bottom_two_selected)
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.main_color))
        ft.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 将结果传递给 homeFragment 处理
        val homeTagFragment = supportFragmentManager.findFragmentByTag("homeFragment")
        homeTagFragment?.onActivityResult(requestCode, resultCode, data)
    }

    fun hideFragments(ft: FragmentTransaction) {
        homeFragment?.let { ft.hide(it) }
        toolsFragment?.let { ft.hide(it) }
    }

    fun resetTabColors() {
        // Sets both tabs back to their unselected icon and text color; callers then restyle the
        // selected tab.
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.main_tv_color))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.main_tv_color))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.drawable.main_bottom_one)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.drawable.main_bottom_two)
    }

    fun initFirstTab() {
        val wifiHomeFragment = WifiHomeFragment()
        // The field is set before the commit, so later home-tab clicks show this instance instead
        // of adding a second one.
        homeFragment = wifiHomeFragment
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.drawable.main_bottom_one_selected)
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.main_color))
        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        // Fragments restored from saved state are removed, so only this home tab fills the container.
        fragmentManager.fragments.forEach { ft.remove(it) }
        ft.add(R.id.realtabcontent, wifiHomeFragment, "homeFragment")
        ft.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
