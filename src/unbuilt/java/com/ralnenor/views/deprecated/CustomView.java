/*
 * Builds a Card model from three text views registered through its setters, using one shared
 * instance created on first request. generateCard and verifyFields put all three views into
 * verifying mode while they run and clear it in a finally block. Because of this, all three views
 * must be set before either method is called.
 */
package com.ralnenor.views.deprecated;

import com.ralnenor.models.Card;

public class CustomView {

    private static CustomView instance = null;

    private CardNumberTextView cardNumberView = null;
    private ExpiryDateTextView expiryDateView = null;
    private CvvNumberTextView cvvView = null;

    private CustomView() {

    }

    public static CustomView getInstance() {
        if (instance == null) {
            instance = new CustomView();
        }
        return instance;
    }

    public Card generateCard() {
        // With no card number view registered, this returns null without touching the other views.
        if (cardNumberView != null) {
            a.a.b.a_2
                    .b("CustomView generateCard [Deprecated]");
            try {
                setVerifying(true);

                // Null text in the number or expiry view gives null; the finally block still
                // clears verifying mode.
                if (cardNumberView.getText() == null || expiryDateView.getText() == null) {
                    return null;
                }
                // Expects "MM/YY"; text without "/" or with non-digits gives no card.
                Integer expirationMonth = Integer.parseInt(expiryDateView.getText().toString().split("/")[0]);
                // For "07/29" the split yields month 7 and year 29; the year stays as the two
                // digits typed.
                Integer expirationYear = Integer.parseInt(expiryDateView.getText().toString().split("/")[1]);
                Card card = new Card(cardNumberView.getText().toString(),
                                            expirationMonth, // Exp month
                                            expirationYear, // Exp year
                                            cvvView.getText().toString());
                return card;
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                return null;
            } finally {
                setVerifying(false);
            }
        } else {
            return null;
        }
    }

    protected final void setCardNumberView(
            final CardNumberTextView editText) {
        cardNumberView = editText;
    }

    protected final void setExpiryDateView(
            final ExpiryDateTextView editText) {
        expiryDateView = editText;
    }

    protected final void setCvvView(
            final CvvNumberTextView editText) {
        cvvView = editText;
    }

    private void setVerifying(final boolean verifying) {
        cardNumberView.setVerifying(verifying);
        expiryDateView.setVerifying(verifying);
        cvvView.setVerifying(verifying);
    }

    public boolean verifyFields() {
        try {
            setVerifying(true);

            if (cardNumberView.getText() == null || expiryDateView.getText() == null || cvvView.getText() == null) {
                return false;
            }

            // True only when all three views hold at least one character; the content is not
            // checked any further.
            return cardNumberView.getText().toString().length() > 0 && expiryDateView.getText().toString().length() > 0 && cvvView.getText().toString().length() > 0;
        } finally {
            setVerifying(false);
        }
    }

}
