/*
 * Starts the React Native app. The host object lists the autolinked packages plus the two custom
 * module packages, names "index" as the JS entry module, and turns on the new architecture and
 * Hermes. reactHost is built from that same host. onCreate sets up native library loading, then
 * loads the new-architecture entry point, then registers the notification channel.
 */
package com.zenvobex

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import com.zenvobex.imagekeyboard.ImageKeyboardPackage

class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost =
      object : DefaultReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> {
          // The custom packages are appended to the autolinked list, so both sets are registered
          // together.
          val packages = PackageList(this).packages
          // Custom native modules registered here:
          packages.add(ContactHelperPackage())
          packages.add(ImageKeyboardPackage())
          return packages
        }

        override fun getJSMainModuleName(): String = "index"

        override fun getUseDeveloperSupport(): Boolean = false

        override val isNewArchEnabled: Boolean = true
        override val isHermesEnabled: Boolean = true
      }

  /**
   * A getter, so each read calls getDefaultReactHost again with the same reactNativeHost.
   */
  override val reactHost: ReactHost
    get() = DefaultReactHost.getDefaultReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    super.onCreate()
    // This must run before the entry point below, which loads native libraries.
    SoLoader.init(this, OpenSourceMergedSoMapping)
    DefaultNewArchitectureEntryPoint.load()
    createNotificationChannel()
  }

  // Notification channel "default" for new chat messages (API 26+).
  private fun createNotificationChannel() {
    // NotificationChannel exists only from API 26; older versions skip this step and need no
    // channel.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val channel = NotificationChannel(
        "default",
        "Chat Messages",
        NotificationManager.IMPORTANCE_HIGH
      ).apply {
        description = "New message notifications"
        enableVibration(true)
      }
      getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }
  }
}
