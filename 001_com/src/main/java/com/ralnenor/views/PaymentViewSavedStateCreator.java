package com.ralnenor.views;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator rebuilding PaymentView.SavedState through its parcel constructor.
 */
final class PaymentViewSavedStateCreator implements Parcelable.Creator
{
    public final Object[] newArray(int size)
    {
        int i = size;
        return new PaymentView.SavedState[size];
    }

    public final Object createFromParcel(Parcel parcel)
    {
        return new PaymentView.SavedState(parcel, (byte)0);
    }
}
