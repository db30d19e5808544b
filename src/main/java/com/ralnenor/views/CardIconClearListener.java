/*
 * Listener for a card icon animation: when the animation ends, ViewUtils.resetLayerType is applied
 * to the icon's back view and nothing else is done.
 */
package com.ralnenor.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.ralnenor.util.ViewUtils;

final class CardIconClearListener extends AnimatorListenerAdapter
{

    private CardIcon cardIcon;

    CardIconClearListener(CardIcon cardIcon)
    {
        this.cardIcon = cardIcon;
    }

    public final void onAnimationEnd(Animator animation)
    {
        ViewUtils.resetLayerType(cardIcon.backIcon);
    }
}
