/* Replacement for RxHttp's coroutine calls (package rxhttp, not served): toClass<T>().await(). */
package rxhttp

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rxhttp.wrapper.param.RxHttp
import java.lang.reflect.Type

class Await<T>(private val http: RxHttp, private val type: Type) {
    /** Runs the request off the main thread and parses the answer as T. */
    suspend fun await(): T = withContext(Dispatchers.IO) {
        Gson().fromJson<T>(http.execute(), type) ?: throw IllegalStateException("empty answer from ${http.getUrl()}")
    }
}

inline fun <reified T> RxHttp.toClass(): Await<T> = Await(this, object : TypeToken<T>() {}.type)
