package com.ralnenor.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import com.ralnenor.util.ViewUtils;

/**
 * Ends the first half of a flip: the front icon is faded out and its layer type
 * restored, the back icon is faded in, then the chained animator starts.
 */
final class CardIconFlipToBackListener extends AnimatorListenerAdapter
{

    private CardIcon cardIcon;
    private ObjectAnimator animator;

    CardIconFlipToBackListener(CardIcon cardIcon, ObjectAnimator animator)
    {
        this.cardIcon = cardIcon;
        this.animator = animator;
    }

    public final void onAnimationEnd(Animator animation)
    {
        // The front is also made transparent, so it stays hidden after its scaleX is later
        // restored.
        CardIcon.fadeOut(this.cardIcon.frontIcon);
        ViewUtils.resetLayerType(this.cardIcon.frontIcon);
        CardIcon.fadeIn(this.cardIcon.backIcon);
        // Starts the second half only after the first ends, so the two halves run in sequence.
        this.animator.start();
    }
}
