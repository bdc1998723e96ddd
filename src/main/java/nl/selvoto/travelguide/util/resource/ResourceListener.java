/*
 * Callbacks a Resource fires: onValue with a newly stored value, and onUpdate with an error
 * result.
 */
package nl.selvoto.travelguide.util.resource;

import me.nortavel.ormsync.error.ErrorResult;

public interface ResourceListener<T>
{
    void onValue(T value);

    void onUpdate(ErrorResult error);
}
