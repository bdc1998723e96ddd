/*
 * Base for resources tied to a Subscription. It adds loading from an activity and task queue,
 * access to the subscription, and cancelling a pending load.
 */
package nl.selvoto.travelguide.util.resource;

import android.app.Activity;

import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.model.Subscription;

public abstract class SubscriptionResource<T extends OrmObject> extends Resource<T>
{
    public abstract void load(Activity activity, TaskQueue queue);

    public abstract Subscription getSubscription();

    public abstract void cancel();
}
