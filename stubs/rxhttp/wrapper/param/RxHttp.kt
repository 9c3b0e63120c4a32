/*
 * Replacement for RxHttp (not served): get(url).add(key, value) builds a GET request whose answer
 * rxhttp.toClass<T>().await() fetches over HTTP and parses with Gson.
 */
package rxhttp.wrapper.param

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class RxHttp private constructor(private val url: String) {

    private val params = LinkedHashMap<String, String>()

    fun add(key: String, value: Any?): RxHttp {
        params[key] = value?.toString() ?: ""
        return this
    }

    /** The full request URL: the url with the added parameters as its query. */
    fun getUrl(): String {
        if (params.isEmpty()) return url
        val query = params.entries.joinToString("&") { (k, v) -> URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v, "UTF-8") }
        return url + (if (url.contains('?')) "&" else "?") + query
    }

    /** Sends the request (blocking) and answers the body; an HTTP error status throws. */
    fun execute(): String {
        // RxHttp's execute returns OkHttp's Response instead, not throwing on an error status.
        val connection = URL(getUrl()).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("HTTP $code for ${getUrl()}")
            return connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        @JvmStatic
        fun get(url: String): RxHttp = RxHttp(url)
    }
}
