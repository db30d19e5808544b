/*
 * Implements FieldListener for a PaymentView. It moves focus between the card number, expiration,
 * security code and zip fields, turns the card icon between its faces and reports the finished
 * card. Several handlers skip their work while isSwipedCard returns true, but
 * onCardNumberRequested and the zip handlers never check it. The card goes to onCardKeyedListener
 * from onCardNumberComplete and onZipCodeComplete, built afresh by generateCard on each call.
 */
package com.ralnenor.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import magreader.sdk.core.DebugLog;
import com.ralnenor.interfaces.FieldListener;
import com.ralnenor.util.CardType;
import com.ralnenor.util.CardValidator;
import com.ralnenor.util.ViewUtils;

final class PaymentViewCallbacks
        implements FieldListener

{
    final PaymentView paymentView;

    PaymentViewCallbacks(PaymentView paymentView)
    {
        this.paymentView = paymentView;
    }

    @Override
    public final void onCardNumberAction()
    {
        // Every branch guarded by isSwipedCard is skipped while it returns true.
        if (!this.paymentView.isSwipedCard())
        {
            this.paymentView.onCardNumberEntered();
        }
    }

    @Override
    public final void onCardNumberChanged()
    {
        if (!this.paymentView.isSwipedCard())
        {
            paymentView.cardNumHolder.refresh();
            CardType cardType = CardValidator.getCardTypeFromPrefix(
                    paymentView.cardNumHolder.getEditText().getText().toString());
            // The lengths change only when the detected type differs from the icon's current type,
            // so more digits of the same type leave them alone.
            if (!paymentView.cardIcon.isCardType(cardType))
            {
                // The one card type tested here gets a 17-character number field and a 4-digit
                // security code; any other result gets 19 and 3.
                if (cardType == CardType.AMERICAN_EXPRESS)
                {
                    paymentView.cardNumHolder.getEditText().setMaxLength(17);
                    paymentView.securityCode.setMaxLength(4);
                }
                else
                {
                    paymentView.cardNumHolder.getEditText().setMaxLength(19);
                    paymentView.securityCode.setMaxLength(3);
                }
                paymentView.cardIcon.setCardType(cardType);
            }
        }
    }

    @Override
    public final void onCardNumberRequested()
    {
        // Reopens the card number field: the icon turns to the front and three animations start
        // together.
        paymentView.cardIcon.setSide(CardSide.FRONT);
        AnimatorSet animatorBundle = new AnimatorSet();
        // The edit text is made visible before animating, since PaymentViewAnimListener sets it to
        // GONE when its animation ends.
        paymentView.cardNumHolder.getEditText().setVisibility(View.VISIBLE);
        // The extra fields fade to alpha 0 in 100 ms, and at the end PaymentViewFlipListener hides
        // them and focuses the field. Meanwhile the field fades from 0.5 to 1, and the holder
        // slides from minus its translation offset to 0 with an overshoot, both over 500 ms.
        ObjectAnimator hideExtra = ObjectAnimator.ofFloat(paymentView.extraFields, "alpha", new float[]{0f});
        hideExtra.setDuration(100L);
        hideExtra.addListener(new PaymentViewFlipListener(this));
        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(paymentView.cardNumHolder.getEditText(), "alpha", new float[]{0.5f, 1f});
        fadeInAnim.setDuration(500L);
        ObjectAnimator slideInAnim = ObjectAnimator
                .ofFloat(paymentView.cardNumHolder, "translationX", new float[]{-paymentView.cardNumHolder.getTranslationOffset(), 0f});
        slideInAnim.setInterpolator(new OvershootInterpolator());
        slideInAnim.setDuration(500L);
        animatorBundle.playTogether(new Animator[]{hideExtra, fadeInAnim, slideInAnim});
        animatorBundle.start();
    }

    @Override
    public final void onCvvRequested()
    {
        paymentView.cardIcon.setSide(CardSide.BACK);
        // The icon turns to the back even for a swiped card; only the focus move is skipped.
        if (!this.paymentView.isSwipedCard())
        {
            paymentView.securityCode.requestFocus();
        }
    }

    @Override
    public final void onCardNumberComplete()
    {
        // Steps run in this order: the zip field is focused when enabled, then the card is
        // reported, and without a zip field the keyboard is hidden and focus cleared. That last
        // step needs the view's context to be an Activity for the cast.
        paymentView.cardIcon.setSide(CardSide.FRONT);
        if (paymentView.zipCodeEnabled)
        {
            onZipCodeEntry();
        }
        if (!this.paymentView.isSwipedCard() && paymentView.onCardKeyedListener != null)
        {
            paymentView.onCardKeyedListener.onCardKeyed(paymentView.generateCard());
        }

        if (!paymentView.zipCodeEnabled)
        {
            ViewUtils.hideKeyboard((Activity)paymentView.getContext());
            paymentView.clearFocus();
        }
    }

    @Override
    public final void onExpirationRequested()
    {
        if (!this.paymentView.isSwipedCard())
        {
            paymentView.expiration.requestFocus();
            paymentView.cardIcon.setSide(CardSide.FRONT);
        }
    }

    @Override
    public final void onFieldsReset(boolean force)
    {
        // true forces a reset; otherwise fields are reset only while isSwipedCard returns true.
        if (this.paymentView.isSwipedCard() || force)
        {
            paymentView.resetFields();
        }
    }

    @Override
    public final void onZipCodeEntry()
    {
        DebugLog.debug("onZipCodeEntry()" + this.paymentView.zipCodeEnabled);
        // With zip entry disabled, focus goes to the payment view itself.
        if (paymentView.zipCodeEnabled)
        {
            paymentView.zipCode.requestFocus();
        }
        else
        {
            paymentView.requestFocus();
        }
    }


    @Override
    public final void onZipCodeComplete()
    {
        // Reports a newly generated card on every call, as long as a listener is set.
        if (paymentView.onCardKeyedListener != null)
        {
            paymentView.onCardKeyedListener.onCardKeyed(paymentView.generateCard());
        }
    }

    @Override
    public final void onZipCodeBackspace()
    {
        // Backspace at the start of the zip field sends focus back to the security code.
        paymentView.securityCode.requestFocus();
    }

}
