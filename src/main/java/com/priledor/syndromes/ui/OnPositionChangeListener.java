/*
 * Callback interface that reports a new integer position to its listener.
 */
package com.priledor.syndromes.ui;

public interface OnPositionChangeListener {

    void onPositionChange(int position);
}
