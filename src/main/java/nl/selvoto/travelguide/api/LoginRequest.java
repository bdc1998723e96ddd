/*
 * Reuses the URL built through TravelguideRequest and switches "/v1/user" to "/v1/user/login" for
 * aggregation type 4. It does the same for type 2 when the first mutation's request values hold a
 * "login" key.
 */
package nl.selvoto.travelguide.api;

import android.content.Context;

import me.nortavel.ormsync.model.MutationAggregation;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends TravelguideRequest {

    public LoginRequest(Context c, MutationAggregation m) {
        super(c, m);
    }

    @Override
    protected String buildUrl(MutationAggregation m) {
        String originalUrl = super.buildUrl(m);
        if (m.getAggregationType() == 4) {
            // String.replace changes every occurrence of "/v1/user" in the URL.
            return originalUrl.replace("/v1/user", "/v1/user/login");
        } else if (m.getAggregationType() == 2) {
            if (m.getFirstMutation().getRequestValues() != null) {
                try {
                    JSONObject obj = new JSONObject(m.getFirstMutation().getRequestValues());
                    if (obj.has("login")) {
                        return originalUrl.replace("/v1/user", "/v1/user/login");
                    }
                } catch (JSONException e) {
                    // Unparsable values are only logged, and the unchanged URL is returned.
                    e.printStackTrace();
                }
            }
        }
        return originalUrl;
    }
}
