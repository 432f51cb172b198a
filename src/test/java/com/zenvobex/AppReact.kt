package com.zenvobex

import com.facebook.react.NativeModuleRegistryBuilder
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.ViewManagerOnDemandReactPackage
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ViewManager
import java.lang.reflect.Proxy
import org.robolectric.RuntimeEnvironment

/**
 * React Native's part, played with its own classes: the React context on the application that Robolectric
 * started from the manifest, and the native modules and view managers that React Native registers from
 * MainApplication.reactNativeHost's packages.
 */
class AppReact {
  val app = RuntimeEnvironment.getApplication() as MainApplication

  // The JS side of events: each receiveEvent call on RCTEventEmitter, as (view id, event name, payload).
  val events = mutableListOf<Triple<Int, String, ReadableMap?>>()
  val context = object : BridgeReactContext(app) {
    override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
      jsInterface.cast(Proxy.newProxyInstance(jsInterface.classLoader, arrayOf(jsInterface)) { _, method, args ->
        if (method.name == "receiveEvent") events += Triple(args[0] as Int, args[1] as String, args[2] as ReadableMap?)
        null
      })
  }

  // getPackages is protected: React Native reads it from inside its own host classes.
  @Suppress("UNCHECKED_CAST")
  val packages = ReactNativeHost::class.java.getDeclaredMethod("getPackages")
    .apply { isAccessible = true }.invoke(app.reactNativeHost) as List<ReactPackage>
  val modules = NativeModuleRegistryBuilder(context, null).apply { packages.forEach(::processPackage) }.build()

  // As in the new architecture: packages that make view managers on demand are asked by name, the others list
  // all of theirs.
  fun viewManager(name: String): ViewManager<*, *>? = packages.firstNotNullOfOrNull {
    if (it is ViewManagerOnDemandReactPackage) it.createViewManager(context, name)
    else it.createViewManagers(context).find { manager -> manager.name == name }
  }
}
