/*
 * Checks that the manifest names MainActivity as the launcher and that, started by that launch
 * intent, it reaches RESUMED with a ReactSurfaceView as the first child of the content frame. The
 * Hermes and SoLoader shadows let the React host build without native code, so the surface exists
 * even though no JavaScript runs.
 */
package com.zenvobex

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.facebook.react.runtime.ReactSurfaceView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  @Test
  fun launcherActivityResumesWithTheReactSurfaceAsContent() {
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    assertEquals(MainActivity::class.java.name, launch.component!!.className)
    val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
    assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
    val content = activity.findViewById<ViewGroup>(android.R.id.content)
    assertTrue(content.getChildAt(0) is ReactSurfaceView)
  }
}
