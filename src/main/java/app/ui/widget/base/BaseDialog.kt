package app.ui.widget.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window

/** Dialog with a layout, a dim amount and optional show/hide animators. */
abstract class BaseDialog(context: Context) : Dialog(context) {
    abstract fun getLayoutId(): Int
    abstract fun initViews()
    open fun getDimAmount(): Float = 0.5f
    open fun getShowAnimator(): AnimatorSet? = null
    open fun getHideAnimator(): AnimatorSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setDimAmount(getDimAmount())
        initViews()
    }

    override fun onStart() {
        super.onStart()
        getShowAnimator()?.start()
    }

    override fun dismiss() {
        val anim = getHideAnimator() ?: return super.dismiss()
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) = super@BaseDialog.dismiss()
        })
        anim.start()
    }
}
