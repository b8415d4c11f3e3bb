/*
 * No-argument callback that only shows the fragment's connect prompt.
 */
package com.zennora.monitor.home

class WifiHomeShowPrompt(
    private val fragment: WifiHomeFragment
) : () -> Unit {
    override fun invoke() {
        fragment.showConnectPrompt()
    }
}
