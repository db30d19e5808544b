package com.ralnenor.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import com.ralnenor.interfaces.FieldListener;
import com.ralnenor.util.CardValidator;
import com.ralnenor.util.ErrorFeedback;
import com.ralnenor.util.ViewUtils;

/**
 * Holds the card number field. When the number collapses, only its last four digits stay in
 * view; a click on them asks for the number again.
 */
public class CardNumHolder extends FrameLayout {

    FieldListener fieldListener;
    /**
     * This is true only between prepareCollapse and onExpanded.
     */
    boolean clickEnabled = false;
    private CardNumEditText cardNumEditText;
    private InterceptEditText lastFourDigits;
    private Animator runningAnimator;

    public CardNumHolder(Context context, AttributeSet attrs) {
        super(context, attrs);

        cardNumEditText = new CardNumEditText(context);
        cardNumEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        cardNumEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        cardNumEditText.setHint("Card number");

        lastFourDigits = new InterceptEditText(context);
        // The last four digits never take focus, so the keyboard stays with the number field and
        // only clicks reach this view.
        lastFourDigits.setFocusable(false);
        lastFourDigits.setVisibility(GONE);
        lastFourDigits.setOnClickListener(new CardNumClickListener(this));

        addView(cardNumEditText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(lastFourDigits, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public final void setCallback(FieldListener callback) {
        this.fieldListener = callback;
        cardNumEditText.setCallback(callback);
    }

    public final CardNumEditText getEditText() {
        return cardNumEditText;
    }

    /**
     * The width of the number in front of its last four digits: how far the holder moves left
     * when it collapses.
     */
    final float getTranslationOffset() {
        final String number = cardNumEditText.getText().toString();
        // This measures every character before the last four, spaces included. For "4111 1111 1111
        // 1111" the first 15 characters are measured. With under four characters the width is 0.
        return cardNumEditText.getPaint().measureText(number, 0, Math.max(0, number.length() - 4));
    }

    /**
     * Puts the last four digits over the end of the number before the holder slides left.
     */
    final void prepareCollapse() {
        // refresh runs first so the overlay shows the current digits when it appears.
        refresh();
        // The float width is truncated to whole pixels.
        ViewUtils.setLeftMargin(lastFourDigits, (int) getTranslationOffset());
        lastFourDigits.setVisibility(VISIBLE);
        clickEnabled = true;
    }

    final void onExpanded() {
        lastFourDigits.setVisibility(GONE);
        clickEnabled = false;
    }

    final void setCardNumber(String number, String last4) {
        cardNumEditText.setText(number);
        lastFourDigits.setText(last4);
    }

    /**
     * Shakes the number and shows it in red.
     */
    final void showInvalidNumber() {
        if (runningAnimator != null) {
            // end() jumps the old shake to its last frame, and its listener clears runningAnimator
            // before the new animator is stored.
            runningAnimator.end();
        }
        final ObjectAnimator animator = ErrorFeedback.shakeAndHighlight(cardNumEditText, true);
        animator.addListener(new CardNumAnimListener(this));
        setRunningAnimator(animator);
        animator.start();
    }

    final void setRunningAnimator(Animator animator) {
        runningAnimator = animator;
    }

    /**
     * Keeps the last four digits in step with the number.
     */
    final void refresh() {
        final String digits = CardValidator.digitsOnly(cardNumEditText.getText().toString());
        // With fewer than four digits all are shown; "12" stays "12".
        lastFourDigits.setText(digits.substring(Math.max(0, digits.length() - 4)));
    }
}
