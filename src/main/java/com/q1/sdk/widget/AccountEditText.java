/*
 * Builds the login screen's account row in code: a weighted single-line text field, a 36dp clear
 * icon and a check-box arrow, side by side. The clear icon's visibility depends on both focus and
 * text length, so the text watcher and the focus listener both call updateClearIcon. Clicks on the
 * icon and the arrow, and focus changes, are passed to at most one listener each. Setting a
 * listener replaces the previous one, and null silences it.
 */
package com.q1.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.q1.sdk.R;

/**
 * Account input of the login screen: the text field, a clear icon shown while the focused field
 * has text, and an arrow that opens or closes the saved account list.
 */
public class AccountEditText extends LinearLayout {

    /**
     * Called on every click of the arrow; the CheckBox still toggles its own checked state, and
     * this only reports the click.
     */
    public interface DropdownListener {
        void onArrowClick();
    }

    /**
     * Called after the clear icon has already emptied the field, so by then the text watcher has
     * run and hidden the icon.
     */
    public interface ClearListener {
        void onClear();
    }

    public interface FocusListener {
        void onFocusChanged(boolean isfocus);
    }

    private EditText accountEt;
    private ImageView clearIv;
    private CheckBox arrowCb;
    private DropdownListener dropdownListener;
    private ClearListener clearListener;
    private FocusListener focusListener;

    public AccountEditText(Context context) {
        this(context, null);
    }

    public AccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context, attrs);
    }

    private void setupViews(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        accountEt = new EditText(context);
        accountEt.setSingleLine(true);
        accountEt.setInputType(InputType.TYPE_CLASS_TEXT);
        accountEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        accountEt.setTextColor(color(R.color.q1_text_dark));
        accountEt.setHintTextColor(color(R.color.color_b1));
        // Reads android:hint from the layout attributes; the array must be recycled once the hint
        // has been taken from it.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        accountEt.setHint(a.getText(0));
        a.recycle();
        // Width 0 with weight 1 lets the field take whatever width the icon and arrow leave.
        addView(accountEt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        clearIv = new ImageView(context);
        clearIv.setImageResource(R.drawable.q1_ic_close);
        clearIv.setContentDescription(context.getString(R.string.q1_clear_text));
        int padding = dp(6);
        clearIv.setPadding(padding, padding, padding, padding);
        // Starts hidden, matching what updateClearIcon would decide for an empty, unfocused field.
        clearIv.setVisibility(GONE);
        addView(clearIv, new LayoutParams(dp(36), dp(36)));

        arrowCb = new CheckBox(context);
        arrowCb.setButtonDrawable(R.mipmap.icon_dwon);
        arrowCb.setContentDescription(context.getString(R.string.q1_show_history));
        addView(arrowCb, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        accountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Focus changes must also re-evaluate the icon, since no text change happens when the
        // field loses focus with text still in it.
        accountEt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearIcon();
                if (focusListener != null) {
                    focusListener.onFocusChanged(hasFocus);
                }
            }
        });
        clearIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the icon before the clear
                // listener runs.
                accountEt.setText("");
                if (clearListener != null) {
                    clearListener.onClear();
                }
            }
        });
        arrowCb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dropdownListener != null) {
                    dropdownListener.onArrowClick();
                }
            }
        });
    }

    private void updateClearIcon() {
        // Both conditions are needed: a focused field holding "abc" shows the icon, and the same
        // text hides it once focus moves away.
        boolean show = accountEt.hasFocus() && accountEt.getText().length() > 0;
        clearIv.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Converts dp to pixels by screen density and truncates; at density 2.75, dp(6) is 16.5 and
     * becomes 16.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Hands out the inner views themselves, so callers can change them directly.
     */
    public EditText getAccountEt() {
        return accountEt;
    }

    public CheckBox getCheckBox() {
        return arrowCb;
    }

    /**
     * Leading and trailing spaces are dropped: "  user " is returned as "user", and a field of
     * only spaces as "".
     */
    public String getText() {
        return accountEt.getText().toString().trim();
    }

    public void setText(String text) {
        // Null and empty both become "", so passing null clears the field; the cursor then goes to
        // the end of the new text.
        accountEt.setText(TextUtils.isEmpty(text) ? "" : text);
        accountEt.setSelection(accountEt.getText().length());
    }

    public void setMyOnCheckedChangeListener(DropdownListener listener) {
        dropdownListener = listener;
    }

    public void setClearOnClickListener(ClearListener listener) {
        clearListener = listener;
    }

    public void setMyOnFocusChangeListene(FocusListener listener) {
        focusListener = listener;
    }

    @SuppressWarnings("deprecation")
    private int color(int resId) {
        // Resources.getColor(int, Theme) needs API 23; the SDK still runs on 21
        return getResources().getColor(resId);
    }
}
