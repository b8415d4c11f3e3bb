// SmartRefreshLayout 1.x's name (com.scwang.smartrefresh.layout, not served) over the served kernel
// io.github.scwang90:refresh-layout-kernel: a finger's pull refreshes through the screens' 1.x listener;
// load-more stays off.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.scwang.smart.refresh.layout.SmartRefreshLayout(context, attrs), RefreshLayout {

    /**
     * Unlike the 1.x library, only onRefresh is wired; onLoadMore is never called.
     */
    fun setOnRefreshLoadMoreListener(l: OnRefreshLoadMoreListener?): RefreshLayout = apply {
        setOnRefreshListener { l?.onRefresh(this) }
    }

    override fun finishRefresh(): SmartRefreshLayout = apply { super.finishRefresh() }
}
