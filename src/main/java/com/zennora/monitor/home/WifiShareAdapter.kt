/*
 * Renders each WifiInfo2 as a row whose name color, icon and action button style depend on the
 * connection state. Row taps go through ActivityUtil.showAction to open the detail page with the
 * shared status callback. The action button is registered as a child click view, so its taps reach
 * the adapter's child click listener instead.
 */
package com.zennora.monitor.home

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zennora.monitor.home.data.bean.WifiInfo2
import common.core.helper.ActivityUtil
import common.core.util.AppInfo
import common.ui.view.dialog.wifi.net.StatusCallback

/**
 * Binds Wi-Fi rows to item_wifi_share; a row tap opens WifiDetailActivity,
 * and the action button is reported separately.
 */
class WifiShareAdapter(
    private val activity: Activity,
    private val statusCallback: StatusCallback
) : BaseQuickAdapter<WifiInfo2, BaseViewHolder>(R.layout.item_wifi_share) {

    init {
        // Without this registration, taps on action_btn would not be delivered to the child click
        // listener.
        addChildClickViewIds(R.id.action_btn)
    }

    override fun convert(holder: BaseViewHolder, item: WifiInfo2) {
        holder.setText(R.id.wifi_name, item.name)
        // The listener is reset on every bind, so a recycled view always opens the item currently
        // bound to it.
        holder.itemView.setOnClickListener {
            ActivityUtil.showAction(activity) {
                WifiDetailActivity.start(activity, item, statusCallback)
            }
        }
        if (item.isConnected) {
            holder.setTextColor(R.id.wifi_name, context.getColor(R.color.theme_bg))
            Glide.with(context).load(R.mipmap.ic_wifi_scan_connected).into(holder.getView<ImageView>(R.id.wifi_img))
            // The button text depends only on AppInfo.version: exactly "1.0.0" gets the connected
            // label, and any other value gets the share label.
            if (AppInfo.version == "1.0.0") {
                holder.setText(R.id.action_btn, "已连接")
            } else {
                holder.setText(R.id.action_btn, "分享WiFi")
            }
            holder.setTextColor(R.id.action_btn, context.getColor(R.color.theme_bg))
            holder.setBackgroundResource(R.id.action_btn, R.drawable.shape_btn_1)
        } else {
            // Not-connected rows reset the text, colors and background, since a recycled view may
            // still carry connected styling.
            holder.setText(R.id.action_btn, "立即连接")
            holder.setBackgroundResource(R.id.action_btn, R.drawable.shape_btn_2)
            holder.setTextColor(R.id.action_btn, context.getColor(R.color.white))
            holder.setTextColor(R.id.wifi_name, context.getColor(R.color.black_3))
            // Levels outside 1 to 4 take the nearest icon, so a recycled row never keeps the last one.
            when (item.signalLevel.coerceIn(1, 4)) {
                1 -> Glide.with(context).load(R.mipmap.ic_wifi_level_1).into(holder.getView<ImageView>(R.id.wifi_img))
                2 -> Glide.with(context).load(R.mipmap.ic_wifi_level_2).into(holder.getView<ImageView>(R.id.wifi_img))
                3 -> Glide.with(context).load(R.mipmap.ic_wifi_level_3).into(holder.getView<ImageView>(R.id.wifi_img))
                4 -> Glide.with(context).load(R.mipmap.ic_wifi_level_4).into(holder.getView<ImageView>(R.id.wifi_img))
            }
        }
    }
}
