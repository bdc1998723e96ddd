package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.model.Subscription;

class NoRouteSubscriptionMatcher implements d.a.a.a.c_2<Subscription> {
    final StopDetailActivity activity;
    final String stopId;

    NoRouteSubscriptionMatcher(StopDetailActivity activity, String stopId) {
        this.activity = activity;
        this.stopId = stopId;
    }

    @Override
    public boolean a(Subscription subscription) {
        // The stop id null check comes before equals, so subscriptions without a stop id simply do
        // not match.
        return subscription.getRouteId() == null
                && subscription.getStopId() != null
                && subscription.getStopId().equals(stopId);
    }
}
