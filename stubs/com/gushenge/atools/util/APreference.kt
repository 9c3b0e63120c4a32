/*
 * Stand-in for com.gushenge.atools' APreference (the library is not served): a property delegate that
 * reads and writes one SharedPreferences entry of the running application.
 */
package com.gushenge.atools.util

import android.content.Context
import com.blankj.utilcode.util.Utils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class APreference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    // the running application's store, looked up on each use (so a new application gets its own)
    private val prefs get() = Utils.getApp().getSharedPreferences("atools", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        when (default) {
            is Int -> getInt(name, default)
            is Long -> getLong(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            else -> getString(name, default?.toString())
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        with(prefs.edit()) {
            when (value) {
                is Int -> putInt(name, value)
                is Long -> putLong(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                else -> putString(name, value?.toString())
            }
        }.apply()
    }
}
