package com.q1.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.q1.sdk.R;

/**
 * The "I have read and agree" sentence next to the agreement check box; tapping the sentence
 * ticks or unticks the box.
 */
public class ProtocolTextView extends TextView {

    private CheckBox checkBox;

    public ProtocolTextView(Context context) {
        super(context);
    }

    public ProtocolTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckBox(CheckBox box) {
        checkBox = box;
        setText(R.string.q1_protocol_agree);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox != null) {
                    checkBox.toggle();
                }
            }
        });
    }
}
