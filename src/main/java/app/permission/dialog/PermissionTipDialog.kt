/*
 * Shows a dialog for a permission the user has refused, telling them where in system settings to
 * enable it. permissionType chooses the title and the settings path text, which embeds the app
 * name read through mContext. One button opens this app's details page in system settings and the
 * other reports cancel to cancelListener; both close the dialog afterward.
 */
package app.permission.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import app.common.dialog.base.BaseDialog
import com.gm.wifi.rennonia.R

class PermissionTipDialog(context: Context, var permissionType: Int) : BaseDialog(context) {

    override val layoutId: Int = R.layout.dialog_permission_tip;

    var mContext: Context? = context;

    var cancelListener: CancelListener? = null;

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Types 1, 2 and 3 cover camera, storage and location; other values keep the layout's own
        // title and content.
        if (permissionType == 1) {
            (findViewById<TextView>(R.id.permission_tip_wm_title)).setText("无法使用相机");
            (findViewById<TextView>(R.id.permission_tip_wm_content)).setText("在【设置】>【应用程序】>【" + mContext?.resources?.getString(com.umeng.umzid.R.string.app_name) + "】>【权限】>【相机】中启用照相机");
        } else if (permissionType == 2) {
            (findViewById<TextView>(R.id.permission_tip_wm_title)).setText("无法使用存储权限");
            (findViewById<TextView>(R.id.permission_tip_wm_content)).setText("在【设置】>【应用程序】>【" + mContext?.resources?.getString(com.umeng.umzid.R.string.app_name) + "】>【权限】>【存储】中启用照片存储权限");
        } else if (permissionType == 3) {
            (findViewById<TextView>(R.id.permission_tip_wm_title)).setText("无法使用位置权限");
            (findViewById<TextView>(R.id.permission_tip_wm_content)).setText("在【设置】>【应用程序】>【" + mContext?.resources?.getString(com.umeng.umzid.R.string.app_name) + "】>【权限】>【位置】中启用位置权限");
        }
        // Opens this app's system settings page so the permission can be granted
        (findViewById<TextView>(R.id.bt_cancle)).setOnClickListener {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The cast needs the dialog to have been built with an Activity context, or it throws
            // ClassCastException; the package URI aims the settings screen at this app.
            intent.data = Uri.fromParts("package", (mContext as Activity).packageName, null)
            (mContext as Activity).startActivity(intent);
            dismiss();
        };
        (findViewById<TextView>(R.id.bt_quit)).setOnClickListener {
            // The cancel listener runs before dismissal and is skipped when none was set.
            cancelListener?.cancel();
            dismiss();
        }
    }


    interface CancelListener {
        fun cancel();
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun getExitAnimator(): Nothing? {
        return null
    }

    override fun getEnterAnimator(): Nothing? {
        return null
    }
}
