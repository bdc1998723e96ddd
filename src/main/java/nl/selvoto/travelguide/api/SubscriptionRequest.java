/*
 * Takes the JSON body built by the parent class. When that body holds a "subscription" object, it
 * copies the "time_ranges" array from the first mutation's raw request values into it.
 */
package nl.selvoto.travelguide.api;

import android.content.Context;

import java.util.HashMap;

import me.nortavel.ormsync.controller.UploadFile;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.model.MutationAggregation;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionRequest extends TravelguideRequest {

    public SubscriptionRequest(Context c, MutationAggregation m) {
        super(c, m);
    }

    @Override
    protected JSONObject buildParameters(MutationAggregation m, HashMap<String, UploadFile> userFetchParameters) {
        JSONObject postBody = super.buildParameters(m, userFetchParameters);

        // The mutation list is checked for null and empty before get(0) is read.
        if (m.getMutations() != null && m.getMutations().size() > 0) {
            if (((Mutation) m.getMutations().get(0)).getRequestValues() != null
                    && postBody != null && postBody.has("subscription")) {
                try {
                    JSONObject subscription = postBody.getJSONObject("subscription");
                    JSONObject originalRequestValues =
                            new JSONObject(((Mutation) m.getMutations().get(0)).getRequestValues());

                    if (originalRequestValues.has("time_ranges")) {
                        // accumulate changes the subscription object that sits inside postBody, so
                        // the returned body carries the ranges.
                        subscription.accumulate("time_ranges",
                                originalRequestValues.getJSONArray("time_ranges"));
                        originalRequestValues.remove("time_ranges");
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged, and the body is returned as the parent built
                    // it.
                    e.printStackTrace();
                }
            }
        }

        return postBody;
    }
}
