/*
 * Adds nothing to LoginRequest; it only passes the context and the mutation aggregation to its
 * constructor.
 */
package nl.selvoto.travelguide.veolia.request;

import android.content.Context;

import me.nortavel.ormsync.model.MutationAggregation;

import nl.selvoto.travelguide.api.LoginRequest;

public class DefaultVeoliaRequest extends LoginRequest {

    public DefaultVeoliaRequest(Context context, MutationAggregation mutationAggregation) {
        super(context, mutationAggregation);
    }
}
