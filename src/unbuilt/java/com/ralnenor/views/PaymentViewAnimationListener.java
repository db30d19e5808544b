/*
 * When the inherited callback a fires, this sets the card number edit text to GONE so it takes no
 * layout space. It then passes the holder to ViewUtils.refreshLayout.
 */
package com.ralnenor.views;

import android.view.View;

import com.ralnenor.util.ViewUtils;

final class PaymentViewAnimationListener extends com.c.a.c {
    private PaymentView paymentView;

    PaymentViewAnimationListener(final PaymentView view) {
        paymentView = view;
    }

    @Override
    public void a(final com.c.a.a_2 animation) {
        paymentView.cardNumHolder.getEditText().setVisibility(View.GONE);
        ViewUtils.refreshLayout(paymentView.cardNumHolder);
    }
}
