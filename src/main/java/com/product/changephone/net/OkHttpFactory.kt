package com.product.changephone.net

import android.content.Context
import com.product.changephone.utils.SPUtil
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The shared HTTP client. A request that carries no token gets the stored one as its "token"
 * query parameter, since many ApiService calls leave it out.
 */
object OkHttpFactory {

    lateinit var client: OkHttpClient

    fun init(context: Context) {
        client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request()
                val token = SPUtil.getString("token")
                if (request.url().queryParameter("token") != null || token.isEmpty()) {
                    chain.proceed(request)
                } else {
                    val url = request.url().newBuilder().addQueryParameter("token", token).build()
                    chain.proceed(request.newBuilder().url(url).build())
                }
            }
            .build()
    }
}
