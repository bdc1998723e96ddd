package nl.selvoto.travelguide.api;

import android.content.Context;

import me.nortavel.ormsync.model.MutationAggregation;

public class SearchRequest extends TravelguideRequest {

    public SearchRequest(Context c, MutationAggregation m) {
        super(c, m);
    }

    @Override
    protected String buildUrl(MutationAggregation m) {
        // A "q" key in the values' JSON text switches to the search path.
        if (m.getLastMutation().getRequestValues() != null
                && m.getLastMutation().getRequestValues().contains("\"q\":")) {
            return super.buildUrl(m).replace("timemachine/v1/stops", "timemachine/v1/stops/search");
        }
        return super.buildUrl(m);
    }
}
