/*
 * Builds the ImageKeyboardInput view the way React Native does, by name through AppReact and the
 * view manager's createView with tag 7, then checks it from both sides. Props go in as JS would
 * send them, through updateProperties, and events come out in AppReact.events. Image commits go
 * through the view's own InputConnection, and their content is read from FakeProvider.
 */
package com.zenvobex

import android.content.ClipDescription
import android.net.Uri
import android.text.InputType
import android.view.inputmethod.EditorInfo
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.zenvobex.imagekeyboard.ImageKeyboardEditText
import com.zenvobex.imagekeyboard.ImageKeyboardViewManager
import java.util.Base64
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class ImageKeyboardInputTest {
  private val react = AppReact()
  private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
  private val manager = react.viewManager("ImageKeyboardInput") as ImageKeyboardViewManager
  /**
   * The tag 7 becomes the view id that every event reaching JS carries.
   */
  private val view = manager.createView(7, ThemedReactContext(react.context, activity), null, null, null)
    as ImageKeyboardEditText

  // Props as React Native hands them over from JS, where every number is a double.
  private fun setProps(vararg props: Any) = manager.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of(*props)))

  @Test
  fun createsTheStyledMultiLineInputWithItsLimits() {
    val flags = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or
      InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
    assertEquals(flags, view.inputType)
    // The minimum height is 88 pixels, which is 44 dp at the xhdpi density of 2 set by @Config.
    assertEquals(88, view.minHeight)
    setProps("maxHeight", 100.0, "maxLength", 3.0)
    // A maxHeight of 100 dp from JS becomes 200 pixels at density 2.
    assertEquals(200, view.maxHeight)
    view.setText("abcdef")
    // maxLength 3 cuts the text even when it is set directly on the view.
    assertEquals("abc", view.text.toString())
  }

  @Test
  fun textFromJsIsAppliedWhileEchoesOfTheViewsOwnTextAreSwallowed() {
    setProps("text", "Hello")
    assertEquals("Hello", view.text.toString())
    // Text set from JS puts the cursor at its end, which for "Hello" is 5.
    assertEquals(5, view.selectionStart)
    view.text!!.append("!")
    view.text!!.append("?")
    // The echo of "Hello!" arrives after the user has typed on.
    setProps("text", "Hello!")
    // "Hello!" is text the view itself held earlier, so it is ignored and the later "?" survives.
    assertEquals("Hello!?", view.text.toString())
    setProps("text", "Bye")
    // Text the view never held replaces its content.
    assertEquals("Bye", view.text.toString())
  }

  @Test
  fun jsClearsTheInputAfterEachMessage() {
    // The user types, JS echoes each change back, and JS clears the input once a message is sent.
    fun type(text: String) = view.text!!.append(text).also { setProps("text", view.text.toString()) }
    type("x")
    view.text!!.clear()
    // JS sends "" once for the clear it echoes and again after every message, so the same prop
    // value must keep clearing text the user typed after it.
    setProps("text", "")
    for (message in listOf("hi", "yo")) {
      type(message)
      setProps("text", "")
      assertEquals("", view.text.toString())
    }
  }

  @Test
  fun textAndFocusChangesReachJsUnderTheirRegistrationNames() {
    // The view has to be in a window before it can take focus.
    activity.setContentView(view)
    view.requestFocus()
    view.text!!.append("hi")
    // Focus arrives before the text change, and both carry the view id 7.
    assertEquals(
      listOf(
        Triple(7, "onFocusChange", JavaOnlyMap.of("focused", true)),
        Triple(7, "onTextChange", JavaOnlyMap.of("text", "hi")),
      ),
      react.events,
    )
    for (name in listOf("onImageKeyboard", "onTextChange", "onFocusChange")) {
      // Each event name is also its registration name on the JS side.
      assertEquals(mapOf("registrationName" to name), manager.exportedCustomDirectEventTypeConstants[name])
    }
  }

  private fun commitImage(uri: String): Boolean {
    val editor = EditorInfo()
    // Creating the connection is what writes the accepted content types into the EditorInfo.
    val connection = view.onCreateInputConnection(editor)!!
    assertArrayEquals(
      arrayOf("image/png", "image/jpg", "image/jpeg", "image/gif", "image/webp", "image/*"),
      EditorInfoCompat.getContentMimeTypes(editor),
    )
    val image = InputContentInfoCompat(Uri.parse(uri), ClipDescription("sticker", arrayOf("image/gif")), null)
    // The result is whether the view accepted the content.
    return InputConnectionCompat.commitContent(connection, editor, image, 0, null)
  }

  @Test
  fun imageCommittedByTheKeyboardReachesJsAsADataUri() {
    // Registering a provider under the uri's authority is what makes the image readable.
    val keyboard = Robolectric.setupContentProvider(FakeProvider::class.java, "com.example.keyboard")
    keyboard.bytes = "GIF89a-sticker".toByteArray()
    assertTrue(commitImage("content://com.example.keyboard/sticker.gif"))
    // The data uri takes its type from the ClipDescription, image/gif, and base64-encodes the
    // bytes the provider served.
    val dataUri = "data:image/gif;base64," + Base64.getEncoder().encodeToString(keyboard.bytes)
    assertEquals(listOf(Triple(7, "onImageKeyboard", JavaOnlyMap.of("uri", dataUri))), react.events)
  }

  @Test
  fun imageThatCannotBeReadIsDeclined() {
    // No provider answers for this authority here, so the read fails, the commit returns false and
    // no event reaches JS.
    assertFalse(commitImage("content://com.example.keyboard/sticker.gif"))
    assertEquals(emptyList<Any>(), react.events)
  }
}
