package com.ralnenor.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the holder's animation ends, access$200 is called on it with null.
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
        CardNumHolder.access$200(cardNumHolder, null);
    }
}
