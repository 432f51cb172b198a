package com.zenvobex.imagekeyboard

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import com.facebook.react.bridge.Arguments
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import java.util.ArrayDeque
import java.util.WeakHashMap

/**
 * View manager for the image-aware TextInput. Renders an
 * ImageKeyboardEditText and forwards keyboard image selection to JS.
 */
class ImageKeyboardViewManager : SimpleViewManager<ImageKeyboardEditText>() {

    // Track text that was just emitted via onTextChange so we can ignore
    // the prop update echoing it back. onTextChange may arrive late when the
    // user types quickly, so tracking a single "lastEmittedText" can miss
    // older values. We keep a small bounded history instead.
    private val recentEmissions: WeakHashMap<ImageKeyboardEditText, ArrayDeque<String>> = WeakHashMap()

    /**
     * History per view is capped at 50 entries with the oldest dropped first: the 51st recorded
     * change evicts the first.
     */
    private fun rememberEmission(view: ImageKeyboardEditText, text: String) {
        // The map holds its keys weakly, so a discarded view's history goes with it.
        val deque = recentEmissions.getOrPut(view) { ArrayDeque() }
        deque.addLast(text)
        // Bound the history — views that are no longer referenced drop out
        // of the WeakHashMap automatically.
        while (deque.size > 50) deque.pollFirst()
    }

    /**
     * JS looks up the native component by this name.
     */
    override fun getName() = "ImageKeyboardInput"

    override fun createViewInstance(reactContext: ThemedReactContext): ImageKeyboardEditText {
        val editText = ImageKeyboardEditText(reactContext)
        // Multiline text input with sentence capitalization and no
        // predictive suggestions.
        editText.inputType =
            android.text.InputType.TYPE_CLASS_TEXT or
            // NO_SUGGESTIONS turns off predictive suggestions. MULTI_LINE lets Enter insert
            // newlines instead of submitting.
            android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or
            android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE or
            android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        editText.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        editText.gravity = android.view.Gravity.CENTER_VERTICAL
        editText.setIncludeFontPadding(false)
        // setLineSpacing(2f, 1.1f) gives space between lines so they don't touch.
        editText.setLineSpacing(2f, 1.1f)
        editText.textSize = 16f
        val density = reactContext.resources.displayMetrics.density
        // 44 dp in pixels: at density 2.0 this is 88 px.
        editText.minHeight = (44 * density).toInt()
        val horizontalPadding = (4 * density).toInt()
        editText.setPadding(horizontalPadding, 0, horizontalPadding, 0)

        // ImageKeyboardInput: forward the received image (a base64 data URI) to JS
        editText.onImageReceived = { base64Data ->
            val event = Arguments.createMap()
            event.putString("uri", base64Data)
            reactContext.getJSModule(RCTEventEmitter::class.java)
                .receiveEvent(editText.id, "onImageKeyboard", event)
        }

        // Fires for every change, including text applied by setText below, so prop-driven updates
        // are also sent to JS; setText drops the history entry they record, as JS already holds them.
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val currentText = s?.toString() ?: ""
                // Recorded before emitting, so the prop echo of this value is recognised when it
                // arrives.
                rememberEmission(editText, currentText)
                val event = Arguments.createMap()
                event.putString("text", currentText)
                reactContext.getJSModule(RCTEventEmitter::class.java)
                    .receiveEvent(editText.id, "onTextChange", event)
            }
        })

        // Forward focus/blur to JS.
        editText.setOnFocusChangeListener { _, hasFocus ->
            val event = Arguments.createMap()
            event.putBoolean("focused", hasFocus)
            reactContext.getJSModule(RCTEventEmitter::class.java)
                .receiveEvent(editText.id, "onFocusChange", event)
        }

        return editText
    }

    @ReactProp(name = "text")
    fun setText(view: ImageKeyboardEditText, text: String?) {
        val target = text ?: ""
        val current = view.text?.toString() ?: ""
        // Always bail out if already matching — no churn. A matching echo uses up its history entry.
        if (target == current) { recentEmissions[view]?.remove(target); return }
        // If this text was recently emitted by the user, it's the onTextChange
        // echo, NOT a genuine external change.
        // (This handles stale echoes from quick typing.)
        val recent = recentEmissions[view]
        // remove drops one matching entry only, so a value typed twice absorbs exactly two echoes.
        if (recent != null && recent.remove(target)) return
        // Genuine external update: apply it and put the cursor at the end.
        view.setText(target)
        recentEmissions[view]?.pollLast()
        // setSelection needs an index within the text; its length puts the cursor after the last
        // character.
        view.setSelection(view.text?.length ?: 0)
    }

    @ReactProp(name = "placeholder")
    fun setPlaceholder(view: ImageKeyboardEditText, placeholder: String?) {
        view.hint = placeholder
    }

    @ReactProp(name = "placeholderTextColor", customType = "Color")
    fun setPlaceholderTextColor(view: ImageKeyboardEditText, color: Int?) {
        // A null color leaves the current hint color unchanged.
        if (color != null) view.setHintTextColor(color)
    }

    @ReactProp(name = "fontSize", defaultFloat = 16f)
    fun setFontSize(view: ImageKeyboardEditText, fontSize: Float) {
        // Sized in sp, so the user's system font scale applies.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
    }

    @ReactProp(name = "textColor", customType = "Color")
    fun setTextColor(view: ImageKeyboardEditText, color: Int?) {
        if (color != null) view.setTextColor(color)
    }

    @ReactProp(name = "maxLength", defaultInt = 5000)
    fun setMaxLength(view: ImageKeyboardEditText, maxLength: Int) {
        // Replaces every existing input filter. Input beyond maxLength characters is cut off, with
        // 5000 as the default.
        view.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    /**
     * Cap the input height (in dp) so longer text scrolls inside the box
     * instead of the view growing with its content.
     */
    @ReactProp(name = "maxHeight", defaultInt = 120)
    fun setMaxHeight(view: ImageKeyboardEditText, maxHeight: Int) {
        // Converts dp to pixels: 120 dp at density 3.0 gives 360 px.
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            maxHeight.toFloat(),
            view.resources.displayMetrics
        ).toInt()
        view.maxHeight = px
    }

    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
        // Keys must match the event names passed to receiveEvent above. Each registrationName is
        // the JS prop that receives it.
        return MapBuilder.builder<String, Any>()
            .put("onImageKeyboard", MapBuilder.of("registrationName", "onImageKeyboard"))
            .put("onTextChange", MapBuilder.of("registrationName", "onTextChange"))
            .put("onFocusChange", MapBuilder.of("registrationName", "onFocusChange"))
            .build()
    }
}
