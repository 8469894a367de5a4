/*
 * Shows a full-screen dialog for entering text and choosing its colour, and returns both through a
 * TextEditor listener. The companion show() packs the starting text and colour into the arguments
 * and shows the dialog. onCreateView loads the colour list, then onViewCreated reads the
 * arguments, wires the horizontal colour picker and forces the keyboard open. A swatch tap reaches
 * itemClick, which updates mColorCode and the selection flags. The done button hides the keyboard,
 * dismisses the dialog and passes non-empty text with mColorCode to the listener set through
 * setOnTextEditorListener.
 */
package com.example.tattomaker.fragments

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.tattomaker.R
import com.example.tattomaker.adapters.MColorPickerAdapter
import com.example.tattomaker.interfaces.ItemClickInterface
import com.example.tattomaker.models.ColorPickerModel
import com.example.tattomaker.utils.Utils

/**
 * Implements ItemClickInterface so MColorPickerAdapter can report which swatch was tapped.
 */
class TextEditorDialogFragment : DialogFragment(), ItemClickInterface {
    private var mAddTextEditText: EditText? = null
    private var mAddTextDoneTextView : TextView? = null
    private var mInputMethodManager: InputMethodManager? = null
    private var mColorCode : Int = 0
    /**
     * This stays null until setOnTextEditorListener is called. While it is null, the done button
     * closes the dialog without reporting anything.
     */
    private var mTextEditor : TextEditor? = null
    private lateinit var colorPickerAdapter: MColorPickerAdapter

    private var colorArrayList: ArrayList<ColorPickerModel> = ArrayList()


    interface TextEditor {
        fun onDone(inputText: String, colorCode: Int)
    }

    fun setOnTextEditorListener(textEditor: TextEditor) {
        mTextEditor = textEditor
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        // Set fullscreen to show keyboard
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        // A transparent window background means only the inflated layout is drawn over the screen
        // beneath.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // itemClick's position indexes this list. The adapter shows the same list, so its flags
        // mark the swatches.
        colorArrayList = Utils.loadColors(context!!)
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        return inflater.inflate(R.layout.add_text_dialog, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mAddTextEditText = view.findViewById(R.id.add_text_edit_text)
        mInputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
        mAddTextDoneTextView = view.findViewById(R.id.add_text_done_tv)

        val rvTextColorPicker = view.findViewById<RecyclerView>(R.id.add_text_color_picker_recycler_view)

        rvTextColorPicker.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // Fixed size lets RecyclerView skip re-measuring itself when notifyDataSetChanged runs
        // after a swatch tap.
        rvTextColorPicker.setHasFixedSize(true)

        colorPickerAdapter = MColorPickerAdapter(context!!, colorArrayList, this)
        rvTextColorPicker.adapter = colorPickerAdapter


        // arguments!! requires creation through show() or equivalent arguments. A missing colour
        // key makes getInt return 0, which is fully transparent.
        mAddTextEditText!!.setText(arguments!!.getString(EXTRA_INPUT_TEXT))
        // The text is shown in mColorCode, which keeps the passed-in colour until a swatch is
        // tapped.
        mColorCode = arguments!!.getInt(EXTRA_COLOR_CODE)
        mAddTextEditText!!.setTextColor(mColorCode)
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as the done listener
        // does.
        mInputMethodManager!!.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        mAddTextDoneTextView!!.setOnClickListener(View.OnClickListener { view ->
            mInputMethodManager!!.hideSoftInputFromWindow(view.windowToken, 0)
            dismiss()
            val inputText: String = mAddTextEditText!!.text.toString()
            // Empty input, e.g. "", closes the dialog with no callback.
            if (!TextUtils.isEmpty(inputText) && mTextEditor != null) {
                mTextEditor!!.onDone(inputText, mColorCode)
            }
        })
    }

    companion object {
        /**
         * Used as the fragment manager tag in show().
         */
        val TAG = TextEditorDialogFragment::class.java.simpleName
        const val EXTRA_INPUT_TEXT = "extra_input_text";
        const val EXTRA_COLOR_CODE = "extra_color_code";

        @JvmOverloads
        fun show(appCompatActivity: AppCompatActivity,
                 inputText: String = "",
                 @ColorInt colorCode: Int = ContextCompat.getColor(appCompatActivity, R.color.white)): TextEditorDialogFragment {
            val args = Bundle()
            args.putString(EXTRA_INPUT_TEXT, inputText)
            args.putInt(EXTRA_COLOR_CODE, colorCode)
            val fragment = TextEditorDialogFragment()
            fragment.arguments = args
            fragment.show(appCompatActivity.supportFragmentManager, TAG)
            return fragment
        }
    }

    override fun itemClick(position: Int) {
        // The preview colour comes from a freshly loaded Utils.loadColors list at the same
        // position, while the stored code and flags use colorArrayList.
        mAddTextEditText!!.setTextColor(Utils.loadColors(context!!)[position].colorCode)
        mColorCode = colorArrayList[position].colorCode
        // All flags are cleared before one is set, so exactly one swatch is marked selected. The
        // whole list is then redrawn.
        for (i in 0 until colorArrayList.size) {
            colorArrayList[i].isSelected = false
        }
        colorArrayList[position].isSelected = true
        colorPickerAdapter.notifyDataSetChanged()
    }
}
