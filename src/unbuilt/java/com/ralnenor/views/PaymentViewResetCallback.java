/*
 * On focus, calls resetFields only when paymentView.hasCard() returns true; otherwise the fields
 * are left as they are.
 */
package com.ralnenor.views;

import com.ralnenor.interfaces.FocusStateListener;

final class PaymentViewResetCallback implements FocusStateListener {
    private PaymentView paymentView;

    PaymentViewResetCallback(final PaymentView view) {
        paymentView = view;
    }

    @Override
    public void onFocused() {
        if (paymentView.hasCard()) {
            paymentView.resetFields();
        }
    }
}
