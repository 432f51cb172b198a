// Stand-in for React Native's native core: Hermes is a C++ engine that cannot load into a desktop JVM.
// Robolectric shadow (robolectric.properties): the engine's native half is an empty HybridData, so a
// ReactActivity can build its React host; no JavaScript runs.
package com.zenvobex.stubs

import com.facebook.jni.HybridData
import com.facebook.react.runtime.hermes.HermesInstance
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(HermesInstance::class)
class ShadowHermesInstance {
  companion object {
    @JvmStatic
    @Implementation
    fun initHybrid(jsEngineConfig: Any?, allocInOldGenBeforeTTI: Boolean): HybridData = HybridData()
  }
}
