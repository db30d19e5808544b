/*
 * When the inherited callback a fires, this hides the overlay and expands the card number holder.
 * It then focuses the holder's edit text and puts the cursor after its last character.
 */
package com.ralnenor.views;

import android.view.View;

final class FlipAnimationListener extends com.c.a.c {
    private PaymentViewCallbacks parent;

    FlipAnimationListener(final PaymentViewCallbacks parent) {
        this.parent = parent;
    }

    @Override
    public void a(final com.c.a.a_2 animation) {
        parent.paymentView.overlay.setVisibility(View.GONE);
        parent.paymentView.cardNumHolder.expand();
        parent.paymentView.cardNumHolder.getEditText().requestFocus();
        parent.paymentView.cardNumHolder.getEditText().setSelection(parent.paymentView.cardNumHolder.getEditText().length());
    }
}
