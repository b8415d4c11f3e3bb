package app.permission.dialog

import android.app.Activity
import android.widget.TextView
import app.common.dialog.base.BaseDialog
import com.gm.wifi.rennonia.R
import com.widget.counter.AnimatedNumberView

/** Boost in progress: counts the boost up to 100%; its button closes it and calls the confirm listener. */
class BoostDialog(activity: Activity, val type: Int) : BaseDialog(activity) {

    override val layoutId: Int = R.layout.dialog_boost

    private var onConfirm: (() -> Unit)? = null

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_boost_title).text = "网络加速中"
        val percent = findViewById<AnimatedNumberView>(R.id.tv_boost_percent)
        percent.duration = 2000
        percent.postfixString = "%"
        percent.setNumberString("0", "100")
        findViewById<TextView>(R.id.tv_boost_confirm).setOnClickListener {
            dismiss()
            onConfirm?.invoke()
        }
    }

    override fun getDimAmount(): Float = 0.6f

    override fun getEnterAnimator(): Nothing? = null

    override fun getExitAnimator(): Nothing? = null
}
