package com.ralnenor.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator used to unMarshall Card instances
 *
 *
 */
final class CardCreator implements Parcelable.Creator
{

    /**
     * Creates array of Card instances
     *
     * @param size - new size of array
     * @return Card[] - array of Card objects
     */
    @Override
    public final Object[] newArray(int size) {
        return new Card[size];
    }

    /**
     * Reconstruct Card from parcel
     *
     * @param parcel - the parcel containing object
     * @return Card - recreated object
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Card(parcel);
    }
}
