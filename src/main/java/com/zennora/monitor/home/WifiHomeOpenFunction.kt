/*
 * Forwards a function type number unchanged to the fragment's openFunctionPage.
 */
package com.zennora.monitor.home

class WifiHomeOpenFunction(
    private val fragment: WifiHomeFragment
) : (Int) -> Unit {
    override fun invoke(type: Int) {
        fragment.openFunctionPage(type)
    }
}
