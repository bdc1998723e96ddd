/*
 * A predicate that matches an OrmObject when its RouteInfo description equals the target's. Both
 * objects are cast to RouteInfo and no other field is compared, so two routes with equal
 * descriptions always match.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import org.apache.commons.collections4.Predicate;
import me.nortavel.ormsync.model.OrmObject;
import nl.selvoto.travelguide.model.location.RouteInfo;

class StopIdMatcher implements Predicate<OrmObject>
{
	final OrmObject target;
	final MijnVeoliaStopChooseActivity stopChooseActivity;

	StopIdMatcher(MijnVeoliaStopChooseActivity stopChooseActivity, OrmObject target)
	{
		this.stopChooseActivity = stopChooseActivity;
		this.target = target;
	}

	@Override
	public boolean evaluate(OrmObject object)
	{
		return ((RouteInfo) target).getDescription().equals(((RouteInfo) object).getDescription());
	}
}
