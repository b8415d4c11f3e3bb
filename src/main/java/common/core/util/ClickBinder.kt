/*
 * Each entry point ends in one setOnClickListener call, so binding a view again replaces its
 * earlier listener. Listener and Callback are ClickAction under other names.
 */
package common.core.util

import android.view.View

/** Binds a plain click listener (no debounce). */
object ClickBinder {
    fun interface ClickAction {
        fun onClick()
    }

    fun interface Listener : ClickAction
    fun interface Callback : ClickAction

    fun bind(view: View, action: ClickAction) = view.setOnClickListener { action.onClick() }
    fun bindClick(view: View, action: ClickAction) = bind(view, action)
    fun setOnClick(view: View, action: ClickAction) = bind(view, action)
    fun setClick(view: View, action: ClickAction) = bind(view, action)
}

fun View.setOnClick(block: () -> Unit) = setOnClickListener { block() }
