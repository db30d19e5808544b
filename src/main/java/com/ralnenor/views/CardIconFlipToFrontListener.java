package com.ralnenor.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import com.ralnenor.util.ViewUtils;

/**
 * Mirror of CardIconFlipToBackListener for flipping toward the front: back icon finishes, front icon is
 * prepared, then the chained animator starts.
 */
final class CardIconFlipToFrontListener extends AnimatorListenerAdapter
{

    private CardIcon cardIcon;
    private ObjectAnimator animator;

    CardIconFlipToFrontListener(CardIcon cardIcon, ObjectAnimator animator)
    {
        this.cardIcon = cardIcon;
        this.animator = animator;
    }

    /**
     * This also runs when the back animator is cancelled, so the front still grows back.
     */
    public final void onAnimationEnd(Animator animation)
    {
        CardIcon.fadeOut(this.cardIcon.backIcon);
        // Only the back icon's layer type is reset here. The front's was reset in setSide before
        // this half began.
        ViewUtils.resetLayerType(this.cardIcon.backIcon);
        CardIcon.fadeIn(this.cardIcon.frontIcon);
        this.animator.start();
    }
}
