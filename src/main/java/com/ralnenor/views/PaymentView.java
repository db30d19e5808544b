/*
 * Composite payment form that inflates a layout and wires one shared listener object into its
 * card-number holder, expiry, security-code and zip fields. onCardNumberEntered validates the
 * typed number, sets the brand icon and calls showExtraFields. showExtraFields slides the number
 * aside and fades in the expiry group together. generateCard builds a Card from the current text
 * and also feeds the saved state. Restoring a state that has a card refills the fields and marks
 * the card as swiped. resetFields clears the form and reports the reset to the optional reset
 * listener.
 */
package com.ralnenor.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralnenor.interfaces.FieldListener;
import com.ralnenor.interfaces.OnCardKeyedListener;
import com.ralnenor.interfaces.OnFieldResetListener;
import com.ralnenor.models.Card;
import com.ralnenor.util.CardType;
import com.ralnenor.util.CardValidator;
import com.ralnenor.util.ViewUtils;
import magreader.sdk.core.DebugLog;

public class PaymentView extends RelativeLayout {
    public PaymentView(Context context) {
        super(context);
        initViews();
    }

    public PaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PaymentView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * All view fields stay null in edit mode, because initViews returns before inflating the
     * layout.
     */
    CardNumHolder cardNumHolder;
    CardIcon cardIcon;
    LinearLayout extraFields;
    ExpirationEditText expiration;
    CVVEditText securityCode;
    ZipCodeEditText zipCode;

    OnCardKeyedListener onCardKeyedListener;
    private OnFieldResetListener onFieldResetListener;

    /**
     * Cleared by resetFields. Restore replays a saved card only while this is false, and sets it
     * to true when it does.
     */
    boolean swiped;
    boolean zipCodeEnabled = false;
    private EditTextStyle theme = EditTextStyle.ICS_HOLO_LIGHT;
    /**
     * A single instance is shared by every child field, so all their events reach this view
     * through it.
     */
    private FieldListener listener = new PaymentViewCallbacks(this);

    public void enableZipCode(boolean enable) {
        this.zipCodeEnabled = enable;
        updateZipCodeVisibility();
        invalidate();
    }

    private void updateZipCodeVisibility() {
        // With zip enabled, the security-code keyboard action is Next so the user moves on to the
        // zip field; otherwise the action is Done.
        if (zipCodeEnabled) {
            zipCode.setVisibility(View.VISIBLE);
            securityCode.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            return;
        }
        zipCode.setVisibility(View.GONE);
        securityCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final PaymentViewSavedState ss = new PaymentViewSavedState(superState);
        ss.swiped = swiped;
        // Captures the currently entered card, or null when either the number or the expiry is
        // empty or the expiry has no year yet.
        ss.card = generateCard();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof PaymentViewSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        PaymentViewSavedState ss = (PaymentViewSavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());
        swiped = ss.swiped;

        Card card = ss.card;
        if (card != null && !swiped) {
            swiped = true;
            cardNumHolder.setCardNumber(card.getCardNumber(), card.getLast4());
            cardIcon.setCardType(card.getCardType());
            showExtraFields();
            // Months below 10 get a leading zero. For example, month 5 with year value 27 gives
            // "05/27", while month 11 gives "11/27".
            String expMonth = card.getExpirationMonth() < 10 ? "0" : "";
            expiration.setText(expMonth + card.getExpirationMonth() + "/" + card.getExpirationYear());
            // The security field gets the literal text "***" rather than any value from the card.
            securityCode.setText("***");
            // Focus goes to this layout, which initViews made focusable in touch mode.
            requestFocus();
        }
    }

    private void initViews() {
        if (isInEditMode()) {
            return;
        }
        LayoutInflater inflater =
            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(ViewUtils.getResourceId(getContext(), "layout", "payment_view"),
            this, true);

        cardNumHolder = (CardNumHolder) findViewById(ViewUtils.getResourceId(getContext(), "id", "card_num_holder"));

        cardIcon = (CardIcon) findViewById(ViewUtils.getResourceId(getContext(), "id", "card_icon"));
        extraFields = (LinearLayout) findViewById(ViewUtils.getResourceId(getContext(), "id", "extra_fields"));
        expiration = (ExpirationEditText) findViewById(ViewUtils.getResourceId(getContext(), "id", "expiration"));
        securityCode = (CVVEditText) findViewById(ViewUtils.getResourceId(getContext(), "id", "security_code"));
        zipCode = (ZipCodeEditText) findViewById(ViewUtils.getResourceId(getContext(), "id", "zip_code"));

        cardNumHolder.setCallback(listener);

        // A zero-duration alpha animation makes the extra fields transparent at once, so
        // showExtraFields can fade them from 0 to 1.
        ObjectAnimator.ofFloat(extraFields, "alpha", 0).setDuration(0).start();
        extraFields.setVisibility(View.GONE);

        expiration.setCallback(listener);
        securityCode.setCallback(listener);
        zipCode.setCallback(listener);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setClipChildren(false);

        // The background drawable is looked up by the theme's style name. It is applied only when
        // no background is already set, for example one given by layout attributes.
        int backgroundId = ViewUtils.getResourceId(getContext(), "drawable", theme.getStyleName());
        if ( null == getBackground()){
            setBackgroundDrawable(getResources().getDrawable(backgroundId));
        }

        updateZipCodeVisibility();

    }

    final void showExtraFields() {
        cardNumHolder.prepareCollapse();

        final AnimatorSet set = new AnimatorSet();

        ViewUtils.setSoftwareLayer(cardNumHolder);

        // The holder shifts left by its own translation offset while its text field fades to 0 and
        // the extra fields fade to 1, all over 500 ms in one set. The fade-out listener receives
        // this view.
        final ObjectAnimator cardNumAnimator = ObjectAnimator.ofFloat(cardNumHolder, "translationX", -cardNumHolder.getTranslationOffset());
        cardNumAnimator.setDuration(500L);

        final ObjectAnimator editCardNumberAnimator =
            ObjectAnimator.ofFloat(cardNumHolder.getEditText(), "alpha", 0);
        editCardNumberAnimator.setDuration(500L);
        editCardNumberAnimator.addListener(new PaymentViewAnimListener(this));

        // The extra fields must be VISIBLE before the fade-in starts; otherwise they stay GONE
        // from initViews and the alpha change would not show.
        extraFields.setVisibility(View.VISIBLE);

        final ObjectAnimator extraFieldsAnimator = ObjectAnimator.ofFloat(extraFields, "alpha", 1);
        extraFieldsAnimator.setDuration(500L);

        set.playTogether(cardNumAnimator, editCardNumberAnimator, extraFieldsAnimator);
        set.start();

        // Focus moves to the expiry field right away, while the animations are still running.
        expiration.requestFocus();
    }

    final Card generateCard() {
        DebugLog.debug("CustomView generateCard");

        if (!DebugLog.isEmpty(cardNumHolder.getEditText().getText().toString()) &&
            !DebugLog.isEmpty(expiration.getText().toString())) {

            String[] segs = expiration.getText().toString().split("/");

            // The expiry text has the form "M/Y"; a month typed without its year gives no card.
            if (segs.length < 2) {
                return null;
            }
            Integer expMonth = Integer.parseInt(segs[0]);
            Integer expYear = Integer.parseInt(segs[1]);

            // The number is passed with its grouping spaces as typed, and the zip text is passed
            // even when the zip field is hidden.
            Card card = new Card(cardNumHolder.getEditText().getText().toString(),
                expMonth, expYear, securityCode.getText().toString(), zipCode.getText().toString());
            return card;
        }
        return null;
    }

    public void setOnCardKeyedListener(OnCardKeyedListener onCardKeyedListener) {
        this.onCardKeyedListener = onCardKeyedListener;
    }

    public void setOnFieldResetListener(OnFieldResetListener onFieldResetListener) {
        this.onFieldResetListener = onFieldResetListener;
    }

    public void resetFields() {
        swiped = false;
        securityCode.setText(null);
        expiration.setText(null);
        // Order of the reset: the fields are emptied, the icon returns to the default image, the
        // shared listener gets onCardNumberRequested, and only then is the optional external
        // listener told.
        cardNumHolder.setCardNumber(null, null);
        cardIcon.setCardType(CardType.UNKNOWN_CARD);
        listener.onCardNumberRequested();
        if (onFieldResetListener != null) {
            onFieldResetListener.onFieldReset();
        }
    }

    final boolean isSwipedCard() {
        DebugLog.debug("isSwipedCard: " + swiped);
        return swiped;
    }

    /**
     * Shows the remaining fields for a valid card number, otherwise marks the
     * number as invalid.
     */
    final void onCardNumberEntered() {
        // Whitespace is stripped before parsing. For example, "4111 1111 1111 1111" parses as
        // 4111111111111111, and that value is used for both validation and the brand lookup.
        long number = Long.parseLong(cardNumHolder.getEditText().getText().toString()
                .replaceAll("\\s", ""));
        if (CardValidator.isValidNumber(number)) {
            CardType type = CardValidator.findCardType(number);
            cardIcon.setCardType(type);
            showExtraFields();
            return;
        }
        cardNumHolder.showInvalidNumber();
    }

}
