/*
 * Accepts a host only when hostname and session are both non-null and the platform's default
 * HttpsURLConnection verifier also accepts them.
 */
package com.tellerel.core.utils

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

internal object UnsafeHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String?, sslSession: SSLSession?): Boolean =
        hostname != null && sslSession != null &&
            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession)
}
