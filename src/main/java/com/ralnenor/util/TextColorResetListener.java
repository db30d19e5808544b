package com.ralnenor.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.TextView;

/**
 * Listener supports visual feedback to user such when encountering errors
 *
 *
 */

final class TextColorResetListener extends AnimatorListenerAdapter {

    private boolean restoreColor;

    private TextView textView;

    private int originalColor;

    /**
     * Constructor for text color reset on animation completion
     *
     * @param restore - boolean indicator true if color should be restored
     * @param text - TextView containing text to animate
     * @param color - original text color to restore after the animation
     */
    TextColorResetListener(boolean restore, TextView text, int color) {
        restoreColor = restore;
        textView = text;
        originalColor = color;
    }

    /**
     * Resets color at end of shake and highlight animation
     *
     * @param animation #main animation
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        if (restoreColor)
            textView.setTextColor(originalColor);
    }
}
