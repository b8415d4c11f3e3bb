/*
 * Fetches account keys for an app source from a remote endpoint on a background thread and hands
 * them to an AccountCallBack. getAcccount picks a test or production host from isTest and domain,
 * and POSTs the app source as JSON. It passes the response's data field through Crypto.decrypt and
 * parses the result as a JSON array, routing each entry by atype to one callback method. Any
 * exception is logged and reported through error(). Callbacks run on the worker thread, not the
 * caller's.
 */
package com.ny.key

import android.util.Log
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import secure.crypto.util.Crypto

import org.json.JSONArray
import org.json.JSONObject

object KeyInfro {


    @JvmStatic
    fun getAcccount(appSource: String, isTest: Boolean, domain: String? = "sample", callBack: AccountCallBack? = null) {
        // A new raw thread is started for each call, so the blocking execute() below stays off the
        // caller's thread.
        Thread {
            try {

                // With domain "sample" and isTest true, the host is t-api.sample.example; a null
                // domain is concatenated as the text null.
                val url = if (isTest) {
                    "https://t-api." + domain + ".example/account/acc/as" //测试
                } else {
                    "https://api." + domain + ".example/account/acc/as" //正式
                }
                val json = JSONObject()
                json.put("appSource", appSource)
                val client = OkHttpClient()
                val request = Request.Builder()
                request.addHeader("Content-Type", "application/json")
                request.url(url)
                val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                val body = RequestBody.create(mediaType, json.toString())
                request.post(body)
                val response = client.newCall(request.build()).execute()
                // Only status 200 is parsed; any other code ends without any callback.
                if (response.code == 200) {
                    val responseBody = response.body!!
                    val string = responseBody.string()
                    // A missing data field makes getString throw, which reaches the catch block
                    // and calls error().
                    val data: String = Crypto.decrypt(JSONObject(string).getString("data"))
                    val jsonArray = JSONArray(data)
                    for (i in 0 until jsonArray.length()) {
                        val it = jsonArray.getJSONObject(i)
                        // Any atype other than 1 to 4 is skipped; types 3 and 4 carry a single
                        // appKey instead of an ak and sk pair.
                        when (it.getString("atype")) {
                            "1" ->
                                callBack?.zijieInfro(it.getString("ak"), it.getString("sk"))
                            "2" ->
                                callBack?.baiduInfro(it.getString("ak"), it.getString("sk"))

                            "3" ->
                                callBack?.callshowInfro(it.getString("appKey"))

                            "4" ->
                                callBack?.jishuInfro(it.getString("appKey"))
                        }
                    }

                }
                response.close()
            } catch (e: Exception) {
                Log.e("dst:", "request error " + e.message)
                callBack?.error()
            }


        }.start();
    }


}
