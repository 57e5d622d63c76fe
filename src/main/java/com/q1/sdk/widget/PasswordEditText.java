/*
 * Builds a password row in code: a weighted single-line field with a 36dp eye icon beside it. The
 * eye's selected state is the only record of whether the password is shown. init and
 * showPlainPassword each set the input type and that state together, and the eye's click handler
 * chooses between them by reading it. Construction ends with init, so the field starts masked.
 * Focus changes go to the optional listener; text is trimmed on read and null-guarded on write.
 */
package com.q1.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.q1.sdk.R;

/**
 * Password input with an eye icon that shows or hides the typed password. It starts hidden.
 */
public class PasswordEditText extends LinearLayout {

    public interface FocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }

    private EditText passwordEt;
    private ImageView eyeIv;
    private FocusChangeListener focusChangeListener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context, attrs);
    }

    private void setupViews(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        passwordEt = new EditText(context);
        passwordEt.setSingleLine(true);
        passwordEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        passwordEt.setTextColor(color(R.color.q1_text_dark));
        passwordEt.setHintTextColor(color(R.color.color_b1));
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        passwordEt.setHint(a.getText(0));
        a.recycle();
        addView(passwordEt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        eyeIv = new ImageView(context);
        eyeIv.setImageResource(R.drawable.q1_ic_eye);
        eyeIv.setContentDescription(context.getString(R.string.q1_show_password));
        // 6dp converted to pixels and truncated, for example 16 pixels at density 2.75; the same
        // conversion gives the 36dp square size below.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        eyeIv.setPadding(padding, padding, padding, padding);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                getResources().getDisplayMetrics());
        addView(eyeIv, new LayoutParams(size, size));

        eyeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means the password is visible, so a tap masks it again; otherwise a tap
                // reveals it.
                if (eyeIv.isSelected()) {
                    init();
                } else {
                    showPlainPassword();
                }
            }
        });
        passwordEt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusChangeListener != null) {
                    focusChangeListener.onFocusChange(hasFocus);
                }
            }
        });
        // Must run after eyeIv exists, because init also sets the eye's selected state.
        init();
    }

    /**
     * Sets the masked input type and the eye's unselected state together; calling it while already
     * masked leaves the field as it was.
     */
    public void init() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        eyeIv.setSelected(false);
    }

    public void showPlainPassword() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        eyeIv.setSelected(true);
    }

    /**
     * Each switch ends with the default typeface and the cursor at the end of the text, at
     * position 0 when the field is empty.
     */
    private void setInputType(int type) {
        passwordEt.setInputType(type);
        // a password input type switches to a monospace face; keep the normal one
        passwordEt.setTypeface(Typeface.DEFAULT);
        passwordEt.setSelection(passwordEt.getText().length());
    }

    public EditText getPasswordEt() {
        return passwordEt;
    }

    public String getText() {
        // Trimming also applies to passwords: one typed as " pw " is read back as "pw".
        return passwordEt.getText().toString().trim();
    }

    public void setText(String text) {
        passwordEt.setText(TextUtils.isEmpty(text) ? "" : text);
        passwordEt.setSelection(passwordEt.getText().length());
    }

    /**
     * Replaces any hint taken from android:hint in the layout.
     */
    public void setHint(String hint) {
        passwordEt.setHint(hint);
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
