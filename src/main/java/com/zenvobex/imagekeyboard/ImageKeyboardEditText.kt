package com.zenvobex.imagekeyboard

import android.content.Context
import android.util.AttributeSet
import android.util.Base64
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat

/**
 * EditText that detects when the user picks an image from the keyboard
 * and sends it as a base64 data URI to JS via the onImageReceived callback.
 */
class ImageKeyboardEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    // ImageKeyboardInput: called with a base64 data URI of the received image.
    var onImageReceived: ((String) -> Unit)? = null

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        // A null base connection means the view takes no input, so no content wrapper is
        // installed.
        val baseConnection = super.onCreateInputConnection(outAttrs) ?: return null

        // Tell the keyboard we accept image/* content types.
        // This must be called on EVERY onCreateInputConnection call — the keyboard
        // re-reads EditorInfo each time it queries accepted MIME types.
        EditorInfoCompat.setContentMimeTypes(
            outAttrs,
            arrayOf(
                "image/png",
                "image/jpg",
                "image/jpeg",
                "image/gif",
                "image/webp",
                "image/*"
            )
        )

        // The wrapper intercepts commitContent. Returning true tells the keyboard the image was
        // handled. Returning false lets it fall back to its own handling.
        return InputConnectionCompat.createWrapper(
            baseConnection,
            outAttrs
        ) { inputContentInfo, flags, _ ->
            // Grant temporary permission to read the URI if requested
            val grantUriPermission = flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0
            if (grantUriPermission) {
                try {
                    inputContentInfo.requestPermission()
                } catch (e: Exception) {
                    // Without read permission the URI cannot be opened, so the content is
                    // declined.
                    return@createWrapper false
                }
            }

            try {
                val contentUri = inputContentInfo.contentUri

                // Read the content and encode it as base64 so JS receives a
                // self-contained data URI.
                val stream = context.contentResolver.openInputStream(contentUri)
                if (stream != null) {
                    // The whole image is held in memory, and base64 grows it by 4/3: 3 MB of bytes
                    // becomes a 4 MB string.
                    val bytes = stream.use { it.readBytes() }
                    // NO_WRAP keeps line breaks out of the encoding, so the data URI stays one
                    // unbroken string.
                    val b64 = Base64.encodeToString(bytes, Base64.NO_WRAP)

                    // Get MIME type from the description
                    val mimeType = inputContentInfo.description.getMimeType(0) ?: "image/png"
                    val dataUri = "data:$mimeType;base64,$b64"

                    onImageReceived?.invoke(dataUri)

                    // Release the permission (base64 string is independent now)
                    inputContentInfo.releasePermission()
                    return@createWrapper true
                } else {
                    // Release permission even if stream failed
                    inputContentInfo.releasePermission()
                }

                // Didn't get the stream, no way to handle this locally
            } catch (e: Exception) {
                // Failed to read content URI; release the permission as on the other paths
                inputContentInfo.releasePermission()
            }

            // Reached when no stream was returned or reading threw, so the keyboard may fall back.
            false
        }
    }
}
