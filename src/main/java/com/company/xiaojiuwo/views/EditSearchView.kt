/*
 * Wraps an editable search field in a FrameLayout, taking the root background, the search-box
 * background and the hint from XML attributes at construction. A TextWatcher shows the delete icon
 * while the field holds text, and tapping the icon clears the field. When the keyboard's search
 * action fires, the keyboard is hidden and the current text is passed to
 * editSearchListener.search. The cancel view calls editSearchListener.cancel. Both callbacks read
 * the listener only when they fire, so it can be set at any time after construction.
 */
package com.company.xiaojiuwo.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.company.xiaojiuwo.R

class EditSearchView : FrameLayout {

    /**
     * Null until assigned here or through setOnEditSearchListener; while null, search and cancel
     * taps reach no one, though the keyboard still hides on search.
     */
    var editSearchListener: EditSearchListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The shorter constructors delegate here, so init runs once per instance whether the view is
     * built in code or from XML.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.edit_search_view, this, true)
        // Values are read by index from the EditSearchView styleable; an attribute missing in XML
        // gives null, and the layout's own value stays.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.EditSearchView)
        typeArray.getDrawable(0)?.let {
            findViewById<LinearLayout>(R.id.root_view).background = it
        }

        typeArray?.getDrawable(1)?.let {
            findViewById<LinearLayout>(R.id.search_ll).background = it
        }

        typeArray.getString(2)?.let {
            findViewById<EditText>(R.id.et).hint = it
        }

        // All three values are read before this call; the TypedArray must not be used after
        // recycling.
        typeArray.recycle()
        findViewById<EditText>(R.id.et).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Only the delete icon's visibility changes here, e.g. typing "a" shows it and
                // erasing back to "" hides it.
                if (s.toString().isNotEmpty()) {
                    findViewById<ImageView>(R.id.delete).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.delete).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        findViewById<ImageView>(R.id.delete).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                // Clearing the text also fires afterTextChanged, which hides the icon too.
                findViewById<EditText>(R.id.et).setText("")
                findViewById<ImageView>(R.id.delete).visibility = View.GONE
            }

        })

        findViewById<EditText>(R.id.et).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                var handle = false
                // Any other IME action returns false, leaving it to the system's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard is hidden before the listener is called, even when no listener
                    // is set.
                    val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.et)?.windowToken, 0)
                    editSearchListener?.let {
                        it.search(findViewById<EditText>(R.id.et).text.toString())
                    }
                    // Returning true marks the search action as consumed.
                    handle = true
                }
                return handle
            }
        })

        // Only forwards to the listener; the field's text is left unchanged.
        findViewById<TextView>(R.id.cancle).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                editSearchListener?.let {
                    it.cancel()
                }
            }

        })
    }

    /**
     * Has the same effect as assigning editSearchListener directly; a later call replaces the
     * earlier listener.
     */
    fun setOnEditSearchListener(listener: EditSearchListener) {
        this.editSearchListener = listener
    }

    interface EditSearchListener {
        fun search(info: String)
        fun cancel()
    }
}
