/*
 * Parcelable snapshot of the payment form that stores the swiped flag and the entered card after
 * the parent view's state.
 */
package com.ralnenor.views;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.ralnenor.models.Card;

class PaymentViewSavedState extends View.BaseSavedState {
    boolean swiped;
    Card card;

    PaymentViewSavedState(Parcelable superState) {
        super(superState);
    }

    PaymentViewSavedState(Parcel in) {
        super(in);
        // Reads must follow the write order in writeToParcel: parent state, then swiped as 0 or 1,
        // then the card, which may be null.
        this.swiped = in.readInt() == 1;
        this.card = in.readParcelable(Card.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(swiped ? 1 : 0);
        out.writeParcelable(card, 0);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR
            = new PaymentViewSavedStateCreator();
}
