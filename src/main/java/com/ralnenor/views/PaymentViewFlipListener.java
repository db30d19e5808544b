/*
 * Finishes reopening the card number field after the extra fields have faded out. The extra fields
 * are set to GONE and the holder's onExpanded runs. Its edit text then takes focus with the cursor
 * placed after the existing text.
 */
package com.ralnenor.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class PaymentViewFlipListener extends AnimatorListenerAdapter
{
    private PaymentViewCallbacks callbacks;

    PaymentViewFlipListener(PaymentViewCallbacks paymentViewCallbacks)
    {
        callbacks = paymentViewCallbacks;
    }

    public final void onAnimationEnd(Animator animation)
    {
        callbacks.paymentView.extraFields.setVisibility(View.GONE);
        callbacks.paymentView.cardNumHolder.onExpanded();
        callbacks.paymentView.cardNumHolder.getEditText().requestFocus();
        callbacks.paymentView.cardNumHolder.getEditText().setSelection(callbacks.paymentView.cardNumHolder.getEditText().length());
    }
}
