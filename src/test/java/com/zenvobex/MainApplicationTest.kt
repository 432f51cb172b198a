/*
 * Checks what MainApplication sets up at start through AppReact: the "default" notification
 * channel, and the packages its React Native host hands over, with the app's module and view
 * manager reachable by name.
 */
package com.zenvobex

import android.app.NotificationManager
import com.facebook.react.shell.MainReactPackage
import com.zenvobex.imagekeyboard.ImageKeyboardPackage
import com.zenvobex.imagekeyboard.ImageKeyboardViewManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
  private val react = AppReact()

  @Test
  fun startCreatesTheChatMessagesChannel() {
    // No test step creates the channel, so it must already exist after Robolectric created the
    // application.
    val channel = react.app.getSystemService(NotificationManager::class.java).getNotificationChannel("default")
    assertEquals("Chat Messages", channel.name)
    assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
    assertTrue(channel.shouldVibrate())
  }

  @Test
  fun hostHandsReactNativeTheCorePackageThenTheAppsOwn() {
    // The core package from PackageList comes first, followed by the app's two packages in this
    // order.
    assertEquals(
      listOf(MainReactPackage::class, ContactHelperPackage::class, ImageKeyboardPackage::class),
      react.packages.map { it::class },
    )
    assertTrue(react.modules.getModule("ContactHelper") is ContactHelperModule)
    assertTrue(react.viewManager("ImageKeyboardInput") is ImageKeyboardViewManager)
  }
}
