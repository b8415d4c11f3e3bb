/*
 * Shows a rationale dialog explaining why a permission is needed before it is requested. The
 * caller picks the wording with type and learns of acceptance through confirmListener. initView
 * fills in the message and wires both buttons.
 */
package app.permission.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import app.common.dialog.base.BaseDialog
import common.core.util.ClickBinder
import com.gm.wifi.rennonia.R

class PermissionRationaleDialog(context: Context, val type: Int) : BaseDialog(context) {

    override val layoutId: Int
        get() = R.layout.dialog_permission_rationale

    var confirmListener: ConfirmListener? = null;

    interface ConfirmListener {
        fun onConfirm()
    }

    override fun initView() {
        ClickBinder.bindClick(findViewById<TextView>(R.id.tv_sure)) {
            confirmListener?.run {
                this.onConfirm();
            }
            // Dismissal comes after the callback, so the listener runs while the dialog is still
            // showing; cancel only dismisses and notifies nobody.
            dismiss();
        }
        ClickBinder.bindClick(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss();
        }
        // Type 1 selects the camera message, 2 storage and 3 location; any other value leaves the
        // layout's default text.
        if (type == 1) {
            findViewById<TextView>(R.id.tv_content).text =
                    "需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
        } else if (type == 2) {
            findViewById<TextView>(R.id.tv_content).text =
                    "需要访问您的“存储权限”，提供全面的管理文件服务，请开启权限"
        } else if (type == 3) {
            findViewById<TextView>(R.id.tv_content).text =
                    "需要访问您的“定位权限”，基于您的位置信息提供附近WiFi信息，请开启权限"
        }
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null;
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null;
    }
}
