// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which is not served:
// a plain container; autoRefresh() performs a pull-to-refresh by calling the refresh listener.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshLayout {
    private var listener: OnRefreshLoadMoreListener? = null
    var isRefreshing = false
        private set

    fun setOnRefreshLoadMoreListener(l: OnRefreshLoadMoreListener?): RefreshLayout = apply { listener = l }

    fun autoRefresh(): Boolean {
        isRefreshing = true
        listener?.onRefresh(this)
        return true
    }

    override fun finishRefresh(): RefreshLayout = apply { isRefreshing = false }
}
