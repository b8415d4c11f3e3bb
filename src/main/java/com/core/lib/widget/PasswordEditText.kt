package com.core.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

class PasswordEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs)
