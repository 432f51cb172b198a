package com.zenvobex

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint.fabricEnabled
import com.facebook.react.defaults.DefaultReactActivityDelegate

/**
 * Launcher activity: hosts the React surface of the main component that the JS bundle registers.
 */
class MainActivity : ReactActivity() {

  // Must match the name the bundle passes to AppRegistry.registerComponent.
  override fun getMainComponentName(): String = "zenvobex"

  override fun createReactActivityDelegate(): ReactActivityDelegate =
    DefaultReactActivityDelegate(this, mainComponentName, fabricEnabled)
}
