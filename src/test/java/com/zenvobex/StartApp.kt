package com.zenvobex

import android.app.NotificationManager
import com.facebook.react.BaseReactPackage
import com.facebook.react.ViewManagerOnDemandReactPackage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app in its host and prints what came up: `mvn -B test -Dtest=StartApp`. Robolectric creates
 * MainApplication from the manifest and brings MainActivity to RESUMED; AppReact plays React Native's part.
 * Not a test: its name keeps it out of the default run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
  @Test
  fun start() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val react = AppReact()
    react.context.onHostResume(activity)
    println("${activity.javaClass.simpleName}: ${activity.lifecycle.currentState}, current activity of the React context: ${react.context.currentActivity === activity}")
    for (p in react.packages) {
      // React Native creates the modules and view managers of these packages on demand, by name.
      val modules = if (p is BaseReactPackage) p.reactModuleInfoProvider.getReactModuleInfos().keys
        else p.createNativeModules(react.context).map { it.name }
      val views = if (p is ViewManagerOnDemandReactPackage) p.getViewManagerNames(react.context)
        else p.createViewManagers(react.context).map { it.name }
      println("${p.javaClass.simpleName}: native modules $modules, view managers $views")
    }
    val channel = react.app.getSystemService(NotificationManager::class.java).getNotificationChannel("default")
    println("notification channel ${channel.id}: \"${channel.name}\", importance ${channel.importance}, vibration ${channel.shouldVibrate()}")
  }
}
