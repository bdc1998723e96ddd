/*
 * Predicate matching a subscription to the dialog's route direction by stop id, route id and
 * direction id, the last compared in its string form.
 */
package nl.selvoto.travelguide.ui.notification;

import org.apache.commons.collections4.Predicate;

import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Subscription;

class SubscriptionMatcher implements Predicate<Subscription> {
	final SubscriptionLoadTask task;

	SubscriptionMatcher(SubscriptionLoadTask task) {
		this.task = task;
	}

	@Override
	public boolean evaluate(Subscription object) {
		// Example: direction id 1 matches a stored direction id of "1".
		return ((RouteDirection) task.dialog.ormObject).getStop().getStopId().equals(object.getStopId()) &&
				((RouteDirection) task.dialog.ormObject).getRouteId().equals(object.getRouteId()) &&
				String.valueOf(((RouteDirection) task.dialog.ormObject).getDirectionId()).equals(object.getDirectionId());
	}
}
