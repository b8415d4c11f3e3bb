/*
 * Declares only a confirm callback interface for dialog users.
 */
package core.common.util

object DialogHelper {
    interface OnConfirmListener {
        fun onConfirm()
    }
}
