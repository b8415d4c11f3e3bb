/*
 * On dialog confirmation, shows the fragment's connect prompt through ActivityUtil.showAction,
 * using the fragment's activity as host.
 */
package com.zennora.monitor.home

import common.core.helper.ActivityUtil
import core.common.util.DialogHelper

class WifiHomePasswordError(
    private val fragment: WifiHomeFragment
) : DialogHelper.OnConfirmListener {
    override fun onConfirm() {
        ActivityUtil.showAction(fragment.requireActivity()) {
            fragment.showConnectPrompt()
        }
    }
}
