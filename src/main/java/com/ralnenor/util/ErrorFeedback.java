/*
 * Builds a sideways shake animation that turns a TextView red and, through a listener, may restore
 * its color at the end. It also holds a message and detail text pair.
 */
package com.ralnenor.util;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.animation.CycleInterpolator;
import android.widget.TextView;

/**
 ErrorFeedback contains:
     a) methods to provide visual feedback to user such when encountering errors
     b) Error message and detail texts
 */
public class ErrorFeedback {

    private String messageText;
    private String detailText;

    public static ObjectAnimator shakeAndHighlight(TextView text, boolean reverseRed) {
        // The color is read before turning red so the listener can put it back when reverseRed is
        // true.
        final int origColor = text.getCurrentTextColor();
        text.setTextColor(Color.RED);
        final ObjectAnimator anim = ObjectAnimator.ofFloat(text, "translationX",
                -16);
        anim.setDuration(400);
        // The 400 ms move toward -16 px runs through two back-and-forth cycles.
        final CycleInterpolator interpolator = new CycleInterpolator(2);
        anim.setInterpolator(interpolator);
        anim.addListener(new TextColorResetListener(reverseRed, text, origColor));
        // The animator is returned unstarted, so the caller must call start().
        return anim;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getDetailText() {
        return detailText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }
}
