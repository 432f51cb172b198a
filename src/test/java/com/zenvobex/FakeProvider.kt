/*
 * Serves canned content as another app's provider would. query ignores the uri, selection and sort
 * and answers with the configured rows under whatever projection the caller asked for, and
 * openFile serves the configured bytes from a new temp file. Tests set rows, failure and bytes on
 * the instance that Robolectric.setupContentProvider returns.
 */
package com.zenvobex

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * Another app's content provider, registered with Robolectric: the system contacts app serving the picked phone
 * row, or a keyboard serving the image it commits.
 */
class FakeProvider : ContentProvider() {
  /**
   * Null makes query return no cursor at all, while an empty list gives a cursor with no rows.
   */
  var rows: List<Array<String?>>? = emptyList()
  var failure: RuntimeException? = null
  var bytes = ByteArray(0)

  override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor? {
    failure?.let { throw it }
    return rows?.let { rows -> MatrixCursor(projection).apply { rows.forEach { addRow(it) } } }
  }

  override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
    val file = File.createTempFile("content", null, context!!.cacheDir).apply { writeBytes(bytes) }
    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
  }

  override fun onCreate() = true
  override fun getType(uri: Uri): String? = null
  override fun insert(uri: Uri, values: ContentValues?): Uri? = null
  override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
  override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
