package com.daooaf.adkjkafw

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.ddfg.vbgh.BannerItem
import com.youth.banner.adapter.BannerAdapter

class WifiBannerAdapter(private val activity: Activity, data: List<BannerItem>) :
    BannerAdapter<BannerItem, WifiBannerAdapter.Holder>(data) {

    class Holder(val text: AppCompatTextView) : RecyclerView.ViewHolder(text)

    private val titles = arrayOf("流量检测 · 避免异常消耗", "信号增强 · 刷视频更顺畅", "防蹭网 · 揪出蹭网设备", "网络加速 · 释放后台占用", "WiFi保镖 · 防止信息泄露")
    private val colors = arrayOf("#2F80ED", "#1EA06A", "#FAB634", "#8E5CF7", "#E84C4C")

    /** The click hands on the slide's id (1-5), not its position. */
    fun setOnBannerClickListener(listener: (Int) -> Unit) {
        setOnBannerListener { data, _ -> listener(data.id) }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int) = Holder(AppCompatTextView(activity).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        textSize = 18f
    })

    override fun onBindView(holder: Holder, data: BannerItem, position: Int, size: Int) {
        val i = (data.id - 1).coerceIn(0, 4)
        holder.text.text = titles[i]
        holder.text.setBackgroundColor(Color.parseColor(colors[i]))
    }
}
