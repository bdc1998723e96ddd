/*
 * Parcel factory for EntitySelector. The raw Creator methods return Object and forward to typed
 * helpers, which call EntitySelector's package-private Parcel constructor or allocate an
 * EntitySelector array of the requested size.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class EntitySelectorCreator implements Parcelable.Creator
    {
        public Object[] newArray(int size)
            { return createEntitySelectorArray(size); }

        public EntitySelector[] createEntitySelectorArray(int size)
            { return new EntitySelector[size]; }

        public Object createFromParcel(Parcel in)
            { return createEntitySelector(in); }

        public EntitySelector createEntitySelector(Parcel in)
            { return new EntitySelector(in); }

        EntitySelectorCreator()
            { }
    }
