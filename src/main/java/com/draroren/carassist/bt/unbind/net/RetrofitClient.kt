package com.draroren.carassist.bt.unbind.net

import android.util.Log
import f.b.a.a_2
import f.s
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object RetrofitClient {
    private val retrofit: s.a_2

    init {
        val loggingInterceptor = HttpLoggingInterceptor(HttpLogPrinter) // 日志
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        val servicesOkHttpClient = OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .sslSocketFactory(SslSocketFactoryProvider.createSslSocketFactory())
                .build()
        retrofit = s.a_2()
                .a(a_2.a())
                .a(servicesOkHttpClient)
    }

    fun <T> createService(url: String, service: Class<T>): T {
        return retrofit.a(url).a().a(service)
    }

    private object HttpLogPrinter : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Log.d("PetalRetrofit", message)
        }
    }

}
