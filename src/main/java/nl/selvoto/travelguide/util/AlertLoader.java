/*
 * Requests the agency's service alerts through the sync queue and publishes the outcome as a
 * sticky AlertsHolder event. The wrapper in that event is null when no user with a token is found
 * or the request fails. loadAlerts picks the user, builds the request and hands results to
 * AlertsLoadedCallback or AlertsFailedCallback. linkAlertEntities separately fills each alert's
 * route and stop lists from its entity selectors.
 */
package nl.selvoto.travelguide.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.util.SyncManager;

import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.data2.AlertsHolder;
import nl.selvoto.travelguide.data2.UserHolder;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.EntitySelector;
import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.TravelguideUser;
import nl.selvoto.travelguide.model.wrapper.AlertsWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertLoader {
    public static void loadAlerts(
            OrmApplication application, TaskQueue queue, Runnable onDone) {
        TravelguideUser u;
        // A user from the sticky UserHolder takes precedence; the stored TravelguideUser is read
        // only when there is no holder or it holds no user.
        if (EventBus.getDefault().getStickyEvent(UserHolder.class) != null) {
            UserHolder p = EventBus.getDefault().getStickyEvent(
                    UserHolder.class);
            u = p.getUser();
        } else {
            u = null;
        }
        if (u == null) {
            u = (TravelguideUser) new Dao<>(application.getApplicationContext(),
                    TravelguideUser.class).first();
        }

        // A token is required; without one no request is queued and subscribers get a null holder
        // immediately.
        if (u != null && u.getToken() != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("agency",
                        ((TravelguideConfig) TravelguideConfig.getInstance()).getAgencyCode());
            } catch (JSONException e) {
                // On a JSONException the trace is printed and the request is still sent without
                // the agency field.
                e.printStackTrace();
            }
            Mutation mutation = SyncManager.newMutation(-1L, 0L,
                    AlertsWrapper.class, false, json, null);
            // onDone is handed on only to the failure callback.
            SyncManager.initSyncService(application, queue, new SyncTask(
                    application, mutation, new AlertsLoadedCallback(),
                    new AlertsFailedCallback(onDone)));
        } else {
            EventBus.getDefault().postSticky(new AlertsHolder(null));
        }

    }

    public static void linkAlertEntities(AlertsWrapper wrapper) {
        for (Alert alert : wrapper.getAlerts()) {
            List<Route> routes = new ArrayList<>();
            List<Stop> stops = new ArrayList<>();
            // A selector may add to both lists, to one or to neither; null routes and stops are
            // skipped and duplicates are kept.
            for (EntitySelector es : alert.getEntitySelectors()) {
                if (es.getRoute() != null) {
                    routes.add(es.getRoute());
                }
                if (es.getStop() != null) {
                    stops.add(es.getStop());
                }
            }
            alert.setRoutes(routes);
            alert.setStops(stops);
            // Routes are put in their natural Comparable order.
            Collections.sort(alert.getRoutes());
        }
    }
}
