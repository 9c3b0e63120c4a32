package com.tellerel.core.base

import androidx.lifecycle.ViewModel
import java.lang.reflect.ParameterizedType

/** The view-model class a base screen is declared with (its first type argument). */
@Suppress("UNCHECKED_CAST")
internal fun <VM : ViewModel> vmClass(screen: Any): Class<VM> {
    var type: Class<*> = screen.javaClass
    // Climbs to the first generic superclass, so subclasses of a subclass still resolve. A class
    // with no generic ancestor reaches null and throws.
    while (type.genericSuperclass !is ParameterizedType) type = type.superclass
    return (type.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
}
