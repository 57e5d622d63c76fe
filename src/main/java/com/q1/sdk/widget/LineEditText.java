/*
 * Builds an underlined single-line input in code: an EditText without background and a 1dp line
 * view beneath it, stacked vertically. The field's focus listener is the one place that recolors
 * the line, and it then forwards the focus state to the optional listener. Setting another focus
 * listener on the EditText from getEditText would therefore stop the color change. Text is trimmed
 * when read and null-guarded when set.
 */
package com.q1.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.q1.sdk.R;

/**
 * Text input drawn as plain text over a thin underline; the line turns blue while the field has
 * focus. android:hint in the layout becomes the field's hint.
 */
public class LineEditText extends LinearLayout {

    public interface FocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }

    private EditText editText;
    private View lineView;
    private FocusChangeListener focusChangeListener;

    public LineEditText(Context context) {
        this(context, null);
    }

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context, attrs);
    }

    private void setupViews(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);

        editText = new EditText(context);
        // Dropping the default background removes its own underline, leaving lineView as the only
        // line under the text.
        editText.setBackground(null);
        editText.setSingleLine(true);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.setTextColor(color(R.color.q1_text_dark));
        editText.setHintTextColor(color(R.color.color_b1));
        int padding = dp(8);
        editText.setPadding(dp(4), padding, dp(4), padding);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(a.getText(0));
        a.recycle();
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        lineView = new View(context);
        lineView.setBackgroundColor(color(R.color.q1_divider));
        // MATCH_PARENT keeps the line as wide as the widget, whatever the length of the text.
        addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(1)));

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The color is resolved on each change, switching between the focus color and the
                // divider color the line started with.
                lineView.setBackgroundColor(color(hasFocus ? R.color.blue : R.color.q1_divider));
                if (focusChangeListener != null) {
                    focusChangeListener.onFocusChange(hasFocus);
                }
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        // Trims surrounding spaces, so " name " comes back as "name" and spaces alone as "".
        return editText.getText().toString().trim();
    }

    public void setText(String text) {
        // Null or empty becomes "", and the cursor is then placed after the last character.
        editText.setText(TextUtils.isEmpty(text) ? "" : text);
        editText.setSelection(editText.getText().length());
    }

    public void setMyOnFocusChangeListene(FocusChangeListener listener) {
        focusChangeListener = listener;
    }

    @SuppressWarnings("deprecation")
    private int color(int resId) {
        // Resources.getColor(int, Theme) needs API 23; the SDK still runs on 21
        return getResources().getColor(resId);
    }
}
