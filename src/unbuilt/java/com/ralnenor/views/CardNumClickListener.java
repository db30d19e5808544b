/*
 * Passes each click on to the holder's flipCallback as onCardNumberSelected, but ignores clicks
 * while the holder's enabled flag is false.
 */
package com.ralnenor.views;

import android.view.View;

final class CardNumClickListener implements View.OnClickListener {
    private CardNumHolder holder;

    CardNumClickListener(final CardNumHolder cardNumHolder) {
        holder = cardNumHolder;
    }

    @Override
    public void onClick(final View v) {
        if (holder.enabled) {
            holder.flipCallback.onCardNumberSelected();
        }
    }
}
