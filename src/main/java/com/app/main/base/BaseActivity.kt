package com.app.main.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel

abstract class BaseActivity<VM : ViewModel> : AppCompatActivity() {
    lateinit var viewModel: VM

    abstract fun setLayoutId(): Int
    abstract fun createViewModel(): VM
    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun initData()
    abstract fun observeData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        viewModel = createViewModel()
        initView(savedInstanceState)
        initData()
        observeData()
    }
}
