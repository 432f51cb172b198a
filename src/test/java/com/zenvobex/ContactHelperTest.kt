/*
 * Drives the ContactHelper native module the way JS would, through the module registry that
 * AppReact builds, and checks both the intents that reach Android and how the JS promise is
 * settled. Each test gets a resumed MainActivity, made the React context's current activity, and a
 * FakeProvider answering for the contacts authority, whose rows decide the pick result. A pick is
 * finished by handing the React context onActivityResult with the request code the module started
 * its activity with.
 */
package com.zenvobex

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Intents.Insert
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The JS side of a promise: how it was settled, as the method name and its arguments. */
class JsPromise {
  /**
   * Stays null until the promise is settled, then holds the method name followed by its arguments,
   * for example "reject", then the code, then whatever else the call passed.
   */
  var settled: List<Any?>? = null
  /**
   * Every call on the Promise is recorded here, so a second settle would overwrite the first.
   */
  val promise = Proxy.newProxyInstance(Promise::class.java.classLoader, arrayOf(Promise::class.java)) { _, method, args ->
    settled = listOf(method.name, *args)
    // Promise methods return void, so the proxy answers null.
    null
  } as Promise
}

@RunWith(RobolectricTestRunner::class)
class ContactHelperTest {
  private val react = AppReact()
  /**
   * onHostResume below needs the activity first, so this field must be built before the init block
   * runs.
   */
  private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
  /**
   * Registering under ContactsContract.AUTHORITY routes the module's query for the picked row to
   * FakeProvider, and the returned instance lets each test set its rows or failure.
   */
  private val contacts = Robolectric.setupContentProvider(FakeProvider::class.java, ContactsContract.AUTHORITY)
  /**
   * FakeProvider ignores the uri, so the row id only makes the result a plausible phone data row.
   */
  private val picked = Uri.withAppendedPath(Phone.CONTENT_URI, "7")

  private val module = contactHelper(react)

  init {
    // Without this the context has no current activity and pickContact rejects with E_NO_ACTIVITY,
    // as the last test shows.
    react.context.onHostResume(activity)
  }

  private fun contactHelper(react: AppReact) = react.modules.getModule("ContactHelper") as ContactHelperModule

  @Test
  fun addContactOpensTheInsertScreenPrefilled() {
    module.addContact("Ada Lovelace", "+44 20 7946 0000")
    val intent = shadowOf(react.app).nextStartedActivity
    assertEquals(Intent.ACTION_INSERT, intent.action)
    assertEquals(ContactsContract.RawContacts.CONTENT_TYPE, intent.type)
    assertEquals("Ada Lovelace", intent.getStringExtra(Insert.NAME))
    assertEquals("+44 20 7946 0000", intent.getStringExtra(Insert.PHONE))
    assertEquals(Phone.TYPE_MOBILE, intent.getIntExtra(Insert.PHONE_TYPE, -1))
    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
    // not an activity.
    assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
  }

  @Test
  fun pickContactResolvesThePickedPhoneRow() {
    contacts.rows = listOf(arrayOf("Ada Lovelace", "+44 20 7946 0000"))
    val js = JsPromise()
    module.pickContact(js.promise)
    val started = shadowOf(activity).nextStartedActivityForResult
    assertEquals(Intent.ACTION_PICK, started.intent.action)
    assertEquals(Phone.CONTENT_TYPE, started.intent.type)
    assertEquals(9801, started.requestCode)
    // Only an onActivityResult carrying the same request code the module used, here 9801, settles
    // the pending promise.
    react.context.onActivityResult(activity, 9801, RESULT_OK, Intent().setData(picked))
    assertEquals(listOf("resolve", JavaOnlyMap.of("name", "Ada Lovelace", "phone", "+44 20 7946 0000")), js.settled)
  }

  private fun pick(resultCode: Int): List<Any?>? {
    val js = JsPromise()
    module.pickContact(js.promise)
    react.context.onActivityResult(activity, 9801, resultCode, Intent().setData(picked))
    // Only the method and code are compared, so a reject's message and any later arguments don't
    // matter.
    return js.settled?.take(2)
  }

  @Test
  fun pickResultsThatGiveNoNumberRejectWithTheirCodes() {
    contacts.rows = listOf(arrayOf("Ada Lovelace", "+44 20 7946 0000"))
    assertEquals(listOf("reject", "E_CANCELLED"), pick(RESULT_CANCELED))
    // A phone of only whitespace counts as no number.
    contacts.rows = listOf(arrayOf("Ada Lovelace", " "))
    assertEquals(listOf("reject", "E_NO_PHONE"), pick(RESULT_OK))
    // A cursor with no rows gives E_NO_DATA.
    contacts.rows = emptyList()
    assertEquals(listOf("reject", "E_NO_DATA"), pick(RESULT_OK))
    // The rows stay set, but query throws before it reads them.
    contacts.failure = SecurityException("no access")
    assertEquals(listOf("reject", "E_QUERY_FAILED"), pick(RESULT_OK))
  }

  @Test
  fun pendingPickIsSupersededByANewCallAndKeptFromOtherRequestCodes() {
    val first = JsPromise()
    val second = JsPromise()
    module.pickContact(first.promise)
    module.pickContact(second.promise)
    // A second pickContact settles the first promise with E_CANCELLED before it takes over the
    // pending slot.
    assertEquals(listOf("reject", "E_CANCELLED"), first.settled?.take(2))
    react.context.onActivityResult(activity, 1234, RESULT_OK, Intent().setData(picked))
    // The result with request code 1234 belongs to someone else, so the second promise stays
    // pending.
    assertNull(second.settled)
  }

  @Test
  fun pickWithoutForegroundActivityRejects() {
    val js = JsPromise()
    // A fresh AppReact whose context never had onHostResume, so it has no current activity.
    contactHelper(AppReact()).pickContact(js.promise)
    assertEquals(listOf("reject", "E_NO_ACTIVITY"), js.settled?.take(2))
  }
}
