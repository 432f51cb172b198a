// Stand-in for React Native's native core: Arguments.createMap/createArray hand out maps and arrays whose values
// live in C++, which cannot load into a desktop JVM. Robolectric shadow (robolectric.properties): they hand out
// React Native's own JavaOnlyMap and JavaOnlyArray instead.
package com.zenvobex.stubs

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(Arguments::class)
class ShadowArguments {
  companion object {
    @JvmStatic
    @Implementation
    fun createMap(): WritableMap = JavaOnlyMap()

    @JvmStatic
    @Implementation
    fun createArray(): WritableArray = JavaOnlyArray()
  }
}
