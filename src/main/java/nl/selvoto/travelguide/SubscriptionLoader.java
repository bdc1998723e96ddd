/*
 * Loads stored Subscription records through a Dao in compute and appends them to the subscription
 * list held by application.store. onResult then posts the first entry of that list, wrapped in a
 * SubscriptionHolder, on the default EventBus. The result object goes unused: compute returns null
 * and onResult reads the shared list instead.
 */
package nl.selvoto.travelguide;

import de.greenrobot.event.EventBus;
import me.nortavel.ormprovider.query.Dao;
import nl.selvoto.travelguide.data2.SubscriptionHolder;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.util.BackgroundTask;

class SubscriptionLoader extends BackgroundTask {

    final TravelguideApplication application;

    SubscriptionLoader(TravelguideApplication application) {
        this.application = application;
    }

    @Override
    public Object compute() {
        // Load all stored subscriptions together with their time ranges
        application.store.getSubscriptions().addAll(new Dao(application.getApplicationContext(),
                Subscription.class)
                .setWhere("mSubscriptionTimeRanges").fetchAll());
        return null;
    }

    @Override
    protected void onResult(Object input) {
        // When the list is empty, nothing is posted, so listeners receive no event rather than a
        // null subscription. When the list has several entries, only the one at index 0 is sent.
        if (application.store.getSubscriptions().size() > 0) {
            EventBus.getDefault().post(new SubscriptionHolder((Subscription) application.store.getSubscriptions().get(0)));
        }
    }
}
