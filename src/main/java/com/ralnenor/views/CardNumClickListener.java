/*
 * Passes each click on to the holder's field listener as onCardNumberRequested, but only while the
 * holder's clickEnabled flag is set; other clicks are dropped.
 */
package com.ralnenor.views;

import android.view.View;

final class CardNumClickListener implements View.OnClickListener
{
    private CardNumHolder cardNumHolder;

    CardNumClickListener(CardNumHolder cardNumHolder)
    {
        this.cardNumHolder = cardNumHolder;
    }

    public final void onClick(View v)
    {
        if (cardNumHolder.clickEnabled)
        {
            cardNumHolder.fieldListener.onCardNumberRequested();
        }
    }
}
