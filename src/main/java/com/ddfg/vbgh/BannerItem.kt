package com.ddfg.vbgh

/** One home banner slide; id 1-5 is the function it opens (WifiHomeFragment.openFunctionPage). */
data class BannerItem(val id: Int)
