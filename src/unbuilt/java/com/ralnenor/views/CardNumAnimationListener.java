/*
 * Sets the holder's running animator to null each time the inherited callback a is invoked.
 */
package com.ralnenor.views;

final class CardNumAnimationListener extends com.c.a.c {
    private CardNumHolder holder;

    CardNumAnimationListener(final CardNumHolder cardNumHolder) {
        holder = cardNumHolder;
    }

    @Override
    public void a(final com.c.a.a_2 animation) {
        holder.setRunningAnimator(null);
    }
}
