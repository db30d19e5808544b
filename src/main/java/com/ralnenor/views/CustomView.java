package com.ralnenor.views;

import com.ralnenor.models.Card;
import magreader.sdk.core.DebugLog;

/**
 * Holds the one card number, expiry and CVV view pair that card data is read from; views fill it
 * in as they are constructed.
 */
public class CustomView {
    private static CustomView instance = null;

    private CardNumberTextView cardNumberTextView = null;
    private ExpiryDateTextView expiryDateTextView = null;
    private CvvNumberTextView cvvNumberTextView = null;

    private CustomView() {
    }


    /**
     * Singleton
     */
    public static CustomView getInstance() {
        // Lazy creation without synchronization; intended for use from the UI thread only.
        if (instance == null) {
            instance = new CustomView();
        }
        return instance;
    }

    /**
     * Create a {@link com.ralnenor.models.Card} instance from the UI inputted values.
     *
     * @return card information to be used with the Card Flight API
     *         (null when the expiry is not "month/year")
     */
    public Card generateCard() {
        DebugLog.log("CustomView generateCard");

        try {
            // Opening all views first lets getText return real text; the finally block closes them
            // again even when parsing throws.
            this.setAllTextViewsFocus(true);

            // The CVV view is not null-checked here, unlike in verifyFields.
            if (cardNumberTextView.getText() == null ||
                    expiryDateTextView.getText() == null) {
                return null;
            }

            // Expects "MM/YY" style text, e.g. "04/27" gives month 4 and year 27; text without "/"
            // or with non-digits gives no card.
            String[] expiryDateFields = expiryDateTextView.getText().toString().split("/");
            Integer expiryMonth = Integer.parseInt(expiryDateFields[0]);
            Integer expiryYear = Integer.parseInt(expiryDateFields[1]);

            return new Card(cardNumberTextView.getText().toString(), expiryMonth, expiryYear, cvvNumberTextView.getText().toString());
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return null;
        } finally {
            this.setAllTextViewsFocus(false);
        }
    }

    /**
     * Set the UI element to reference for the card number.
     *
     * @param cardNumberTextView entry view for card number
     */
    protected void setCardNumberTextView(CardNumberTextView cardNumberTextView) {
        this.cardNumberTextView = cardNumberTextView;
    }

    /**
     * Set the UI element to reference for the expiry date
     *
     * @param expiryDateTextView entry view for expiry date
     */
    protected void setExpiryDateTextView(ExpiryDateTextView expiryDateTextView) {
        this.expiryDateTextView = expiryDateTextView;
    }

    /**
     * Set the ui element to reference for the CVV number.
     *
     * @param cvvNumberTextView entry view for CVV number
     */
    protected void setCvvNumberTextView(CvvNumberTextView cvvNumberTextView) {
        this.cvvNumberTextView = cvvNumberTextView;
    }

    /**
     * Throws NullPointerException if any of the three views has not been constructed yet.
     */
    private void setAllTextViewsFocus(boolean focus) {
        cardNumberTextView.setHasFocus(focus);
        expiryDateTextView.setHasFocus(focus);
        cvvNumberTextView.setHasFocus(focus);
    }

    /**
     * Returns true only when all three fields are non-empty; content is not otherwise validated.
     */
    public boolean verifyFields() {
        try {
            this.setAllTextViewsFocus(true);

            if (cardNumberTextView.getText() == null ||
                    expiryDateTextView.getText() == null ||
                    cvvNumberTextView.getText() == null) {
                return false;
            }

            return (cardNumberTextView.getText().toString().length() > 0) &&
                    (expiryDateTextView.getText().toString().length() > 0) &&
                    (cvvNumberTextView.getText().toString().length() > 0);
        } finally {
            this.setAllTextViewsFocus(false);
        }
    }
}
