package com.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.data.request.FeedbackRequest
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class FeedbackViewModel : ViewModel() {
    /** The text to show after a submit: the server's answer, or the failure. */
    val resultLiveData = MutableLiveData<String>()

    fun submit(request: FeedbackRequest) {
        val json = JSONObject()
            .put("appSource", request.appSource)
            .put("appVersion", request.appVersion)
            .put("deviceId", request.deviceId)
            .put("content", request.content)
            .put("contactInformation", request.contactInformation)
            .put("feedbackType", request.feedbackType)
        Thread {
            val text = try {
                val call = Request.Builder().url(feedbackUrl())
                    .post(json.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                    .build()
                OkHttpClient().newCall(call).execute().use {
                    val body = it.body?.string().orEmpty()
                    if (it.isSuccessful) body else "提交失败(${it.code}) $body"
                }
            } catch (e: Exception) {
                "提交失败: " + e.message
            }
            resultLiveData.postValue(text)
        }.start()
    }

    /** The feedback server's address: the `feedback.url` setting. */
    private fun feedbackUrl(): String =
        System.getProperty("feedback.url", "https://feedback.sample.example/feedback/add")
}
