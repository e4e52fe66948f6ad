/*
 * Builds Retrofit service proxies for a base URL that the caller gives, all over one shared OkHttp
 * client. The client logs request and response lines at BASIC level to logcat. It takes its socket
 * factory and the first default trust manager from SslSocketFactoryProvider.
 */
package com.draroren.carassist.bt.unbind.net

import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import javax.net.ssl.X509TrustManager

object RetrofitClient {
    private val retrofit: Retrofit.Builder

    init {
        val loggingInterceptor = HttpLoggingInterceptor(HttpLogPrinter) // 日志
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        val servicesOkHttpClient = OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .sslSocketFactory(SslSocketFactoryProvider.createSslSocketFactory(), SslSocketFactoryProvider.createTrustManagers()[0] as X509TrustManager)
                .build()
        retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(servicesOkHttpClient)
    }

    fun <T> createService(url: String, service: Class<T>): T {
        // The shared builder is mutable, so setting the base URL and building happen under a lock;
        // create then runs outside it on the built Retrofit.
        return synchronized(this) { retrofit.baseUrl(url).build() }.create(service)
    }

    private object HttpLogPrinter : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Log.d("PetalRetrofit", message)
        }
    }

}
