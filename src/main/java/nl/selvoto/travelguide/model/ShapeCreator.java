/*
 * Parcelable creator for Shape, routing the framework's object and array requests to two public
 * helper methods.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ShapeCreator implements Parcelable.Creator<Shape> {

    @Override
    public Shape createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Shape[] newArray(int size) {
        return arrayOf(size);
    }

    public Shape fromParcel(Parcel source) {
        return new Shape(source);
    }

    public Shape[] arrayOf(int count) {
        // Slots are null until filled.
        return new Shape[count];
    }

}
