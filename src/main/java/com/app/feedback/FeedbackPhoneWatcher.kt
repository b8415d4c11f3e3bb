package com.app.feedback

import android.text.Editable
import android.text.TextWatcher

/**
 * Watcher for the phone input; it takes no action on changes.
 */
class FeedbackPhoneWatcher : TextWatcher {
    /**
     * The callbacks are empty, so phone checks run only in FeedbackActivity on submit.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {

    }
}
