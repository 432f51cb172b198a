// Stand-in for React Native's native core: SoLoader loads Android .so files, which cannot load into a desktop
// JVM. Robolectric shadow (robolectric.properties): init only hands SoLoader to fbjni's NativeLoader, as the real
// init does, and loadLibrary loads nothing.
package com.zenvobex.stubs

import android.content.Context
import com.facebook.soloader.ExternalSoMapping
import com.facebook.soloader.NativeLoaderToSoLoaderDelegate
import com.facebook.soloader.SoLoader
import com.facebook.soloader.nativeloader.NativeLoader
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(SoLoader::class)
class ShadowSoLoader {
  companion object {
    @JvmStatic
    @Implementation
    fun init(context: Context, mapping: ExternalSoMapping) {
      NativeLoader.initIfUninitialized(NativeLoaderToSoLoaderDelegate())
    }

    @JvmStatic
    @Implementation
    fun loadLibrary(name: String): Boolean = true
  }
}
