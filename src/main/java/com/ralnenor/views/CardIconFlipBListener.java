package com.ralnenor.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import com.ralnenor.util.ViewUtils;

/**
 * Mirror of CardIconFlipAListener for flipping toward the front: back icon finishes, front icon is
 * prepared, then the chained animator starts.
 */
final class CardIconFlipBListener extends AnimatorListenerAdapter
{

    private CardIcon cardIcon;
    private ObjectAnimator animator;

    CardIconFlipBListener(CardIcon cardIcon, ObjectAnimator animator)
    {
        this.cardIcon = cardIcon;
        this.animator = animator;
    }

    public final void onAnimationEnd(Animator animation)
    {
        CardIcon.fadeOut(this.cardIcon.backIcon);
        ViewUtils.resetLayerType(this.cardIcon.backIcon);
        CardIcon.fadeIn(this.cardIcon.frontIcon);
        this.animator.start();
    }
}
