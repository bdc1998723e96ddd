/*
 * Builds the URL like the other id-based requests, but takes its tail from either a route and
 * direction pair or a stop id in the last mutation's request values. The remaining values are
 * written as an encoded query string. A stop lookup rewrites "/route_direction/" to "/stop/" in
 * the finished URL, so one sync type path serves both kinds. It does not call
 * TravelguideRequest.buildUrl, so no agencies[] value is added.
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

public class RouteOrStopRequest extends TravelguideRequest {

    public RouteOrStopRequest(Context c, MutationAggregation m) {
        super(c, m);
    }

    @Override
    protected String buildUrl(MutationAggregation m) {

        // Set only in the stop branch and read once the URL is complete.
        boolean isStop = false;

        String baseUrl = getBaseUrl(m);

        StringBuilder url = new StringBuilder();
        url.append(baseUrl);

        if (m.getSyncType().getParent() != null && m.getAggregationType() == 1) {
            appendObjectPath(url, m);
        }
        url.append(m.getSyncType().getPath());

        switch (m.getAggregationType()) {
            case 1:
            case 3:
            case 4:
                long oObjectId = m.getLastMutation().getOObjectId();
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
                // Both keys must be present; route_id alone falls through to the stop check or the
                // plain query branch. Example:
                // {"route_id":"5","route_direction_id":"2","date":"x"} gives
                // "...suffix5/2?date=x".
                if (obj.has("route_id") && obj.has("route_direction_id")) {
                    url.append(obj.getString("route_id"));
                    url.append("/");
                    url.append(obj.getString("route_direction_id"));
                    obj.remove("route_id");
                    obj.remove("route_direction_id");
                    if (obj.length() > 0)
                        url.append("?");
                } else if (obj.has("stop_id")) {
                    // Reached only when the route pair is absent, so the pair wins if both are
                    // present.
                    url.append(obj.getString("stop_id"));
                    obj.remove("stop_id");
                    isStop = true;
                    if (obj.length() > 0)
                        url.append("?");
                } else {
                    // When an id went into the path, "?" is written only if any keys are left.
                    url.append("?");
                }

                // Keys are joined with "&", and each key and value is URL-encoded as UTF-8.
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
                throw new JsonSyncException(m.getLastMutation().getObjectClass(), "read request values from a GET Mutation", e);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }

        // The rewrite below runs on the whole string, so it also hits any "/route_direction/" in
        // the base URL or query values.
        String urlString = url.toString();

        // stop lookups use the stop path instead of the route direction path
        if (isStop)
            urlString = urlString.replace("/route_direction/", "/stop/");

        return urlString;
    }
}
