package com.priledor.syndromes.widget;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

/**
 * Builds styled text piece by piece: each appended text gets its own spans.
 */
public class ArticleBuilder extends SpannableStringBuilder {

    /**
     * Appends the text, then a line break when newline is true, and applies each span to what was
     * appended.
     */
    public ArticleBuilder append(CharSequence text, boolean newline, Object... spans) {
        int start = length();
        append(text);
        if (newline) {
            append("\n");
        }
        for (Object span : spans) {
            setSpan(span, start, length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
