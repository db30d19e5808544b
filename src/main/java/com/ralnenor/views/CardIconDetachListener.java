/*
 * When the attached animation ends, ViewUtils.resetLayerType is applied to the card icon's back
 * view; start, cancel and repeat keep the adapter's empty defaults.
 */
package com.ralnenor.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.ralnenor.util.ViewUtils;

final class CardIconDetachListener extends AnimatorListenerAdapter
{

    private CardIcon cardIcon;

    CardIconDetachListener(CardIcon cardIcon)
    {
        this.cardIcon = cardIcon;
    }

    public final void onAnimationEnd(Animator animation)
    {
        ViewUtils.resetLayerType(cardIcon.backIcon);
    }
}
