/*
 * Orders route directions so that one whose id, turned into a string, equals the subscription's
 * direction id comes first. All other pairs compare as equal, so the stable Collections.sort keeps
 * their existing order.
 */
package nl.selvoto.travelguide.util.resource;

import java.util.Comparator;

import nl.selvoto.travelguide.model.RouteDirection;

class RouteDirectionComparator implements Comparator
{
    final RouteDirectionCallback callback;

    RouteDirectionComparator(RouteDirectionCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public int compare(Object object1, Object object2)
    {
        return compareByStop((RouteDirection) object1, (RouteDirection) object2);
    }

    public int compareByStop(RouteDirection lhs, RouteDirection rhs)
    {
        // The subscription's direction id is compared as a string against String.valueOf of the
        // direction's id. The callback sorts only when that id is non-null.
        if (callback.owner.subscription.getDirectionId().equals(String.valueOf(lhs.getDirectionId())))
            return -1;
        else if (callback.owner.subscription.getDirectionId().equals(String.valueOf(rhs.getDirectionId())))
            return 1;
        else
            return 0;
    }
}
