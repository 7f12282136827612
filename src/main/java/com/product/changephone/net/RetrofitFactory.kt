package com.product.changephone.net

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the ApiService over OkHttpFactory's client. The base address is the Java system property
 * "changephone.server", or Urls.SERVER when it is not set.
 */
object RetrofitFactory {

    const val SERVER_PROPERTY = "changephone.server"

    private var apiService: ApiService? = null

    fun init() {
        apiService = Retrofit.Builder()
            .baseUrl(serverAddress())
            .client(OkHttpFactory.client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    @JvmStatic
    fun serverAddress(): String = System.getProperty(SERVER_PROPERTY, Urls.SERVER)

    @JvmStatic
    fun getRetrofit(): ApiService = apiService!!
}
