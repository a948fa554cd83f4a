package com.priledor.syndromes.widget;

import android.text.style.ParagraphStyle;

/**
 * Marks a paragraph to be shown justified.
 */
public class JustifiedSpan implements ParagraphStyle {
}
