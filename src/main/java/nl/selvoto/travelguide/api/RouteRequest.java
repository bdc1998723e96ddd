/*
 * Builds the URL from the base URL, an optional parent path, the sync type path, an optional
 * numeric object id and the path suffix. It then uses a route id and direction id from the last
 * mutation's request values as the path tail and writes the other values as a query string. It
 * replaces TravelguideRequest.buildUrl rather than calling it, so no agencies[] value is added.
 */
package nl.selvoto.travelguide.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import me.nortavel.ormsync.json2.JsonSyncException;
import me.nortavel.ormsync.model.MutationAggregation;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteRequest extends TravelguideRequest {

    public RouteRequest(Context c, MutationAggregation m) {
        super(c, m);
    }

    @Override
    protected String buildUrl(MutationAggregation m) {

        String baseUrl = getBaseUrl(m);

        StringBuilder url = new StringBuilder();
        url.append(baseUrl);

        // The parent object path is written only for aggregation type 1 with a parent.
        if (m.getSyncType().getParent() != null && m.getAggregationType() == 1) {
            appendObjectPath(url, m);
        }
        url.append(m.getSyncType().getPath());

        switch (m.getAggregationType()) {
            case 1:
            case 3:
            case 4:
                long oObjectId = m.getLastMutation().getOObjectId();
                // Zero stands for no id, so the segment is skipped.
                if (oObjectId != 0) {
                    url.append("/");
                    url.append(Long.toString(oObjectId));
                }
                break;
        }

        url.append(m.getSyncType().getPathSuffix());

        if (m.getLastMutation().getRequestValues() != null) {
            try {
                JSONObject obj = new JSONObject(m.getLastMutation().getRequestValues());
                // Both ids are needed; with only one, both stay in the query string. Example:
                // {"route_id":"5","route_direction_id":"2"} gives "...suffix5/2" with no "?",
                // since nothing is left.
                if (obj.has("route_id") && obj.has("route_direction_id")) {
                    url.append(obj.getString("route_id"));
                    url.append("/");
                    url.append(obj.getString("route_direction_id"));
                    obj.remove("route_id");
                    obj.remove("route_direction_id");
                    if (obj.length() > 0)
                        url.append("?");
                } else {
                    // When the ids were used, a "?" is written only if keys are left.
                    url.append("?");
                }

                Iterator<String> keys = obj.keys();
                while(keys.hasNext()) {
                    String key = keys.next();
                    String encodedKey = URLEncoder.encode(key, "utf-8");
                    String value = obj.getString(key);
                    String encodedValue = URLEncoder.encode(value, "utf-8");
                    url.append(encodedKey);
                    url.append("=");
                    url.append(encodedValue);
                    if (keys.hasNext())
                        url.append("&");
                }

            } catch (JSONException e) {
                // JSON parse failures surface as a JsonSyncException tagged with the last
                // mutation's object class.
                throw new JsonSyncException(m.getLastMutation().getObjectClass(), "read request values from a GET Mutation", e);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }

        return url.toString();
    }
}
