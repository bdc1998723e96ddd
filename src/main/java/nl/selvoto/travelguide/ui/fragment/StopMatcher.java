/*
 * Predicate that matches an object whose description equals the target's; both must be RouteInfo
 * instances, and the target's description must be non-null, since equals is called on it.
 */
package nl.selvoto.travelguide.ui.fragment;

import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.model.location.RouteInfo;

class StopMatcher implements org.apache.commons.collections4.Predicate<OrmObject> {
    final StationListFragment fragment;
    final OrmObject target;

    StopMatcher(StationListFragment fragment, OrmObject target) {
        this.fragment = fragment;
        this.target = target;
    }

    @Override
    public boolean evaluate(OrmObject ormObject) {
        return ((RouteInfo) target).getDescription().equals(((RouteInfo) ormObject).getDescription());
    }
}
