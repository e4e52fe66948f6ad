/*
 * Supplies the TLS socket factory and trust managers for the HTTP client. The factory's context is
 * initialised with no client key managers and with the platform default trust managers.
 * createTrustManagers therefore runs once inside the factory and again when the client takes its
 * first entry.
 */
package com.draroren.carassist.bt.unbind.net

import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory

object SslSocketFactoryProvider {

    fun createSslSocketFactory(): SSLSocketFactory {
        try {
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, createTrustManagers(), SecureRandom())
            return sslContext.socketFactory
        } catch (e: Exception) {
            // Any setup failure is rethrown unchecked, so RetrofitClient fails during its own
            // initialisation.
            throw RuntimeException(e)
        }

    }

    // Platform default trust managers, so server certificates are verified
    fun createTrustManagers(): Array<TrustManager> {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        return trustManagerFactory.trustManagers
    }
}
