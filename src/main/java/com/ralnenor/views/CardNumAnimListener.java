package com.ralnenor.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the holder's animation ends, its running animator is cleared.
 */
final class CardNumAnimListener extends AnimatorListenerAdapter
{

    private CardNumHolder cardNumHolder;

    CardNumAnimListener(CardNumHolder cardNumHolder)
    {
        this.cardNumHolder = cardNumHolder;
    }

    public final void onAnimationEnd(Animator animation)
    {
        cardNumHolder.setRunningAnimator(null);
    }
}
