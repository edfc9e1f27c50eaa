/*
 * EditText that, once setnextedit is called, offers a Next action on the soft keyboard and moves
 * focus to the given field.
 */
package com.torlavio.sdk.realname.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入框: 输入法的"下一项"把焦点移到设置的下一个输入框
 */
public class ExtendEditText extends EditText {

    private EditText nextEdit;

    public ExtendEditText(Context context) {
        super(context);
    }

    public ExtendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setnextedit(EditText next) {
        nextEdit = next;
        setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Any editor action moves focus, not only Next, while returning false when no next field
        // is set leaves the action to default handling.
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (nextEdit == null) {
                    return false;
                }
                nextEdit.requestFocus();
                return true;
            }
        });
    }
}
