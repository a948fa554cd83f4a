package com.priledor.syndromes.widget.CircularReveal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View for a circular reveal effect; MainActivity only declares a field of this type.
 */
public class CircularRevealView extends View {

    public CircularRevealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
