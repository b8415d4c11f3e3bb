// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (not served): only finishRefresh.
package com.scwang.smartrefresh.layout.api

/**
 * Declares only finishRefresh, unlike the 1.x interface.
 */
interface RefreshLayout {
    fun finishRefresh(): RefreshLayout
}
