package nl.selvoto.travelguide.veolia.ui.activity;

import d.a.a.a.c_2;
import me.nortavel.ormsync.model.OrmObject;
import nl.selvoto.travelguide.model.location.RouteInfo;

class StopIdMatcher implements c_2<OrmObject>
{
	final OrmObject target;
	final MijnVeoliaStopChooseActivity stopChooseActivity;

	StopIdMatcher(MijnVeoliaStopChooseActivity stopChooseActivity, OrmObject target)
	{
		this.stopChooseActivity = stopChooseActivity;
		this.target = target;
	}

	@Override
	public boolean a(OrmObject object)
	{
		// Both objects must be RouteInfo, or the cast throws ClassCastException. Matching compares
		// description text only.
		return ((RouteInfo) target).getDescription().equals(((RouteInfo) object).getDescription());
	}
}
