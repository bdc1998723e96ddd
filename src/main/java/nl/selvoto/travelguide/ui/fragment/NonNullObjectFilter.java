/*
 * A predicate over ORM objects that holds exactly for non-null inputs, for use when filtering
 * collections.
 */
package nl.selvoto.travelguide.ui.fragment;

import org.apache.commons.collections4.Predicate;

import me.nortavel.ormsync.model.OrmObject;

class NonNullObjectFilter implements Predicate<OrmObject>
{
    final DepartureTimesFragment fragment;

    NonNullObjectFilter(DepartureTimesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean evaluate(OrmObject input)
    {
        return input != null;
    }
}
