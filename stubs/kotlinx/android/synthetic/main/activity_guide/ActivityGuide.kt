// Stands in for the Kotlin Android Extensions plugin's generated view properties of layout
// activity_guide (the old compiler plugin can't be had): the views the result page uses.
package kotlinx.android.synthetic.main.activity_guide

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.gm.wifi.rennonia.R

/**
 * Each read calls findViewById anew, unlike the plugin, which caches the views it finds per
 * activity.
 */
val Activity.rl_com_title: RelativeLayout get() = findViewById(R.id.rl_com_title)
val Activity.iv_com_back: ImageView get() = findViewById(R.id.iv_com_back)
val Activity.tv_common_title: TextView get() = findViewById(R.id.tv_common_title)
val Activity.tv_text: TextView get() = findViewById(R.id.tv_text)
val Activity.tv_text1: TextView get() = findViewById(R.id.tv_text1)
val Activity.fl_g_a: FrameLayout get() = findViewById(R.id.fl_g_a)
val Activity.ll_guide_info: LinearLayout get() = findViewById(R.id.ll_guide_info)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.tv_subhead: TextView get() = findViewById(R.id.tv_subhead)
val Activity.tv_tip: TextView get() = findViewById(R.id.tv_tip)
val Activity.tv_commit: TextView get() = findViewById(R.id.tv_commit)
val Activity.lav_finger: LottieAnimationView get() = findViewById(R.id.lav_finger)
