package com.bluejamesbond.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the DocumentView of the justified-text library, which no registry here serves.
 * It only keeps the text it is given; the app's code calls setText alone.
 */
public class DocumentView extends View {

    private CharSequence text;

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(CharSequence text) {
        this.text = text;
        invalidate();
    }
}
