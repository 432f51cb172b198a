package com.zenvobex

import android.app.Activity
import android.content.Intent
import android.provider.ContactsContract
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Contact picking for the app + contact saving.
 * - addContact(name, phone): opens the OS "add contact" screen pre-filled.
 * - pickContact(): opens the system contact picker and resolves with a
 *   selected { name, phone }. The user selects through the system UI, then
 *   we read the chosen row.
 */
class ContactHelperModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext), ActivityEventListener {

  // Held across the async activity result of pickContact.
  @Volatile
  private var pickPromise: Promise? = null

  init {
    // Without this registration onActivityResult never fires, and every pickContact promise would
    // stay pending.
    reactContext.addActivityEventListener(this)
  }

  override fun getName(): String = "ContactHelper"

  @ReactMethod
  fun addContact(name: String, phone: String) {
    val intent = Intent(Intent.ACTION_INSERT).apply {
      type = ContactsContract.RawContacts.CONTENT_TYPE
      putExtra(ContactsContract.Intents.Insert.NAME, name)
      putExtra(ContactsContract.Intents.Insert.PHONE, phone)
      putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
      addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    // Starting an activity from the application context rather than an Activity requires
    // FLAG_ACTIVITY_NEW_TASK, set above.
    reactApplicationContext.startActivity(intent)
  }

  /**
   * Open the system contact picker and resolve with { name, phone } of the
   * contact the user chose. Rejects with code E_CANCELLED if the user backs
   * out, or E_NO_PHONE if the contact has no number.
   */
  @ReactMethod
  fun pickContact(promise: Promise) {
    // A previous picker left dangling (e.g. killed mid-flight) shouldn't
    // leak — replace it so its promise doesn't sit forever pending.
    pickPromise?.reject("E_CANCELLED", "Superseded by a new pickContact call")
    // Stored before the activity check. Each failure path below clears it, so a late result cannot
    // settle a promise that was already rejected.
    pickPromise = promise

    val activity = currentActivity
    if (activity == null) {
      pickPromise = null
      promise.reject("E_NO_ACTIVITY", "No foreground activity")
      return
    }

    try {
      val pick = Intent(Intent.ACTION_PICK).apply {
        // Picking from the phone data type makes the returned URI point at one phone row, so the
        // query below can read DISPLAY_NAME and NUMBER straight from it.
        type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
      }
      activity.startActivityForResult(pick, PICK_CONTACT_REQ)
    } catch (e: Exception) {
      pickPromise = null
      promise.reject("E_LAUNCH_FAILED", "Could not open contact picker: ${e.message}")
    }
  }

  override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    // Results for other request codes belong to other callers and are left alone.
    if (requestCode != PICK_CONTACT_REQ) return
    // No pending promise means it was already settled, so the result is dropped.
    val promise = pickPromise ?: return
    // Cleared before settling so each promise resolves or rejects exactly once.
    pickPromise = null

    val uri = data?.data
    if (resultCode != Activity.RESULT_OK || uri == null) {
      promise.reject("E_CANCELLED", "Picker cancelled")
      return
    }

    try {
      val cursor = reactApplicationContext.contentResolver.query(
        uri,
        arrayOf(
          ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
          ContactsContract.CommonDataKinds.Phone.NUMBER,
        ),
        null,
        null,
        null,
      )

      if (cursor == null) {
        promise.reject("E_NO_DATA", "Cursor was null")
        return
      }

      cursor.use { c ->
        if (c.moveToFirst()) {
          // Indices 0 and 1 follow the projection order above. A null column becomes an empty
          // string.
          val name = c.getString(0) ?: ""
          val phone = c.getString(1) ?: ""
          if (phone.isBlank()) {
            promise.reject("E_NO_PHONE", "Picked contact has no phone number")
            // This returns from onActivityResult, but cursor.use still closes the cursor on the
            // way out.
            return
          }
          val map = Arguments.createMap().apply {
            putString("name", name)
            putString("phone", phone)
          }
          promise.resolve(map)
        } else {
          promise.reject("E_NO_DATA", "Empty cursor")
        }
      }
    } catch (e: Exception) {
      promise.reject("E_QUERY_FAILED", "Failed to read contact: ${e.message}")
    }
  }

  override fun onNewIntent(intent: Intent) {}

  companion object {
    /**
     * Must not collide with any other request code used with this activity.
     */
    private const val PICK_CONTACT_REQ = 9801
  }
}
