/*
 * Handles navigation events from the payment form's fields by changing and refocusing parts of the
 * shared PaymentView. Changes to the card number set the maximum length and card type, and the
 * field collapses once it is full. Selecting the number again either resets a finished card or
 * flips to the front and animates the number field back in. Finishing the expiry moves to the CVV,
 * and finishing the card hands the number to the optional callbacks.
 */
package com.ralnenor.views;

import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.ralnenor.interfaces.FieldNavigationListener;
import com.ralnenor.util.CardType;
import com.ralnenor.util.CardTypeUtils;

// Navigation callbacks for the payment form fields
final class PaymentViewCallbacks implements FieldNavigationListener {
    final PaymentView paymentView;

    PaymentViewCallbacks(final PaymentView view) {
        this.paymentView = view;
    }

    @Override
    public void onCardNumberComplete() {
        // Both card number handlers return early while busy is set, so edits made then neither
        // collapse the field nor change its length or type.
        if (paymentView.busy) {
            return;
        }

        paymentView.collapseCardNumber();
    }

    @Override
    public void onCardNumberChanged() {
        if (paymentView.busy) {
            return;
        }

        //if mode is American Express show reduced number field else full
        CardType type = CardTypeUtils.getCardType(paymentView.cardNumHolder.getEditText().getText().toString());
        if (type == CardType.AMERICAN_EXPRESS) {
            // 17 is 15 American Express digits plus two separators; 19 is 16 digits plus three.
            // These match the layouts that CardNumInputConnection and CardNumTextWatcher expect.
            paymentView.cardNumHolder.getEditText().setMaxLength(17);
            paymentView.setOverlayLayoutParamsHeight(4);
        } else {
            paymentView.cardNumHolder.getEditText().setMaxLength(19);
            paymentView.setOverlayLayoutParamsHeight(3);
        }

        paymentView.cardView.setCardType(type);
    }

    @Override
    public void onCardNumberSelected() {
        if (paymentView.hasCard()) {
            paymentView.resetFields();
        } else {
            paymentView.cardView.flipTo(CardSide.FRONT);
            com.c.a.d set = new com.c.a.d();
            // The edit text must be made visible again before animating, because
            // PaymentViewAnimationListener sets it to GONE.
            paymentView.cardNumHolder.getEditText().setVisibility(View.VISIBLE);

            final com.c.a.q flipOut =
                    com.c.a.q.a(paymentView.overlay, "alpha", new float[]{0.0F});
            flipOut.a(100L);
            // FlipAnimationListener is attached to the overlay's alpha object, and it expands the
            // holder and refocuses the edit text. The other two objects animate the edit text's
            // alpha from 0.5 to 1 and the holder's translationX from minus the slide distance to
            // 0, with an overshoot.
            flipOut.a(new FlipAnimationListener(this));
            final com.c.a.q fadeIn =
                    com.c.a.q.a(paymentView.cardNumHolder.getEditText(), "alpha", new float[]{0.5F, 1.0F});
            fadeIn.a(500L);
            final com.c.a.q slideEdit = com.c.a.q.a(paymentView.cardNumHolder, "translationX",
                                                  new float[]{-paymentView.cardNumHolder.getSlideDistance(), 0.0F});
            slideEdit.a(new OvershootInterpolator());
            slideEdit.a(500L);
            set.a(flipOut, fadeIn, slideEdit);
            set.a();
        }
    }

    @Override
    public void onExpirationComplete() {
        paymentView.cardView.flipTo(CardSide.BACK);
        paymentView.cvvView.requestFocus();
    }

    @Override
    public void onCardComplete() {
        paymentView.cardView.flipTo(CardSide.FRONT);
        paymentView.requestFocus();
        // callbacks may be null, in which case the card is finished without reporting the number.
        if (paymentView.callbacks != null) {
            paymentView.callbacks.onCardKeyed(paymentView.getCardNumber());
        }
    }

    @Override
    public void onReturnToExpiration() {
        paymentView.expiryDateView.requestFocus();
        paymentView.cardView.flipTo(CardSide.FRONT);
    }
}
