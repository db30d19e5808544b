/*
 * Used when parcelled view state is restored: newArray allocates a typed PaymentViewSavedState
 * array of the size asked for, with every slot null.
 */
package com.ralnenor.views;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator rebuilding PaymentViewSavedState through its parcel constructor.
 */
final class PaymentViewSavedStateCreator implements Parcelable.Creator
{
    public final Object[] newArray(int size)
    {
        return new PaymentViewSavedState[size];
    }

    public final Object createFromParcel(Parcel parcel)
    {
        return new PaymentViewSavedState(parcel);
    }
}
