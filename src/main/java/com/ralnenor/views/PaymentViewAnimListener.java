/*
 * When the holder's animation ends, the holder's edit text is set to GONE and
 * ViewUtils.resetLayerType is applied to the holder itself.
 */
package com.ralnenor.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ralnenor.util.ViewUtils;

final class PaymentViewAnimListener extends AnimatorListenerAdapter
{
    private PaymentView paymentView;

    PaymentViewAnimListener(PaymentView paymentView)
    {
        this.paymentView = paymentView;
    }

    public final void onAnimationEnd(Animator animation)
    {
        paymentView.cardNumHolder.getEditText().setVisibility(View.GONE);
        ViewUtils.resetLayerType(paymentView.cardNumHolder);
    }
}
