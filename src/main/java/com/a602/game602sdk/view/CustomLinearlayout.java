/*
 * A LinearLayout holding one single-line, full-width EditText made in code; callers set hints and input types.
 */
package com.a602.game602sdk.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CustomLinearlayout extends LinearLayout {

    private final EditText editText;

    public CustomLinearlayout(Context context) {
        // Delegates so both constructors add exactly one EditText.
        this(context, null);
    }

    public CustomLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(true);
        // Added in the constructor, before any XML children are inflated into the layout, so it
        // comes before them.
        addView(editText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The field is final, so this is always the one EditText created above.
     */
    public EditText getEditText() {
        return editText;
    }
}
