/*
 * Edit text for search-condition values. init installs a line-counting input filter and an
 * editor-action listener, and both read the multiple-value flag and the count limit at each edit
 * or key press. Changing those settings therefore affects later input only, not text already
 * entered. setEditable removes and restores the key listener. onCreateInputConnection lets the
 * keyboard show its action key in single-value mode.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * The value box of a search condition. With multiple value input each line is one value and at
 * most maxCountLimit lines (values) can be entered (0: no limit); otherwise line breaks are not
 * accepted and the enter key acts as Done. Done is reported to the OnDonePressedListener.
 */
public class MultiSearchInputEditText extends ZCCustomEditText {

    public interface OnDonePressedListener {
        /** True when the press was handled. */
        boolean onDonePressed();
    }

    /**
     * Defaults: multiple values allowed, with no line limit.
     */
    private boolean isMultipleValueInput = true;
    private int maxCountLimit = 0;
    private boolean isEditable = true;
    /**
     * Holds the key listener taken away while not editable, so it can be put back.
     */
    private KeyListener editableKeyListener;
    private OnDonePressedListener onDonePressedListener;

    public MultiSearchInputEditText(Context context) {
        super(context);
        init();
    }

    public MultiSearchInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiSearchInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // setFilters replaces any filters already on the view with this single one.
        setFilters(new InputFilter[]{new ValueCountFilter()});
        setOnEditorActionListener((v, actionId, event) -> {
            // Done comes either from the keyboard's Done action or, in single-value mode only,
            // from an Enter key-down. In multiple-value mode Enter stays a line break for the
            // filter to judge.
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && !isMultipleValueInput
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                // Without a listener, or when it returns false, the default handling of the action
                // goes on.
                return onDonePressedListener != null && onDonePressedListener.onDonePressed();
            }
            return false;
        });
    }

    public void setOnDonePressedListener(OnDonePressedListener listener) {
        this.onDonePressedListener = listener;
    }

    public boolean isMultipleValueInput() {
        return isMultipleValueInput;
    }

    public void setIsMultipleValueInput(boolean isMultipleValueInput) {
        this.isMultipleValueInput = isMultipleValueInput;
    }

    public int getMaxCountLimit() {
        return maxCountLimit;
    }

    public void setMaxCountLimit(int maxCountLimit) {
        this.maxCountLimit = maxCountLimit;
    }

    public boolean isEditable() {
        return isEditable;
    }

    /**
     * False stops typing (the text can still be set from code); true gives the typing back.
     */
    public void setEditable(boolean editable) {
        // This guard matters: a second false would otherwise save the null listener and lose the
        // real one.
        if (isEditable == editable) {
            return;
        }
        isEditable = editable;
        if (editable) {
            setKeyListener(editableKeyListener);
        } else {
            editableKeyListener = getKeyListener();
            setKeyListener(null);
        }
        // The cursor is hidden while the text cannot be typed in.
        setCursorVisible(editable);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (!isMultipleValueInput) {
            // A multi-line input type makes the keyboard show a newline key. Clearing this flag
            // brings back the action key for single-value input.
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return connection;
    }

    private class ValueCountFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Counts line breaks only in the text being inserted.
            int newLines = 0;
            for (int i = start; i < end; i++) {
                if (source.charAt(i) == '\n') {
                    newLines++;
                }
            }
            if (newLines == 0) {
                // Returning null accepts the insert unchanged.
                return null;
            }
            if (!isMultipleValueInput) {
                // In single-value mode line breaks are stripped but the rest is kept, e.g. pasting
                // "a\nb" inserts "ab".
                return source.subSequence(start, end).toString().replace("\n", "");
            }
            if (maxCountLimit > 0) {
                // Counts the lines that remain after the edit. Line breaks inside the replaced
                // range [dstart, dend) are skipped.
                int lines = 1;
                for (int i = 0; i < dest.length(); i++) {
                    if ((i < dstart || i >= dend) && dest.charAt(i) == '\n') {
                        lines++;
                    }
                }
                // For example, with a limit of 3 and text "x\ny" (2 lines), one Enter gives 3 and
                // is allowed. The next Enter would give 4.
                if (lines + newLines > maxCountLimit) {
                    // An empty result rejects the whole insert, including any non-newline
                    // characters pasted with it.
                    return "";
                }
            }
            return null;
        }
    }
}
