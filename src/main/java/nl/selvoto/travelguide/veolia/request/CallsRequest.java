/*
 * Builds the URL and headers for call requests on top of the base request's base URL. A call with
 * object id 0 goes to the fixed calls path. Any other call goes to a category URL, picked from a
 * string-array resource by the CallTypeId in the first mutation's new values. Every URL carries
 * the API key and the person id from TicketUtils. A signed Auth header is added only when the
 * sticky SyncUserHolder event on the default EventBus holds a user.
 */
package nl.selvoto.travelguide.veolia.request;

import org.apache.http.client.methods.HttpRequestBase;

import android.content.Context;

import java.security.SignatureException;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.model.MutationAggregation;

import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.veolia.model.VeoliaSyncUser;
import nl.selvoto.travelguide.veolia.model.VeoliaUser;
import nl.selvoto.travelguide.veolia.util.HmacSigner;
import nl.selvoto.travelguide.veolia.util.TicketUtils;
import nl.selvoto.veolia.R;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class CallsRequest extends MijnVeoliaRequest {

    public CallsRequest(Context context, MutationAggregation mutationAggregation) {
        super(context, mutationAggregation);
    }

    @Override
    protected String buildUrl(MutationAggregation mutationAggregation) {
        StringBuilder builder = new StringBuilder();
        builder.append(getBaseUrl(mutationAggregation));

        // An object id of 0 selects the fixed calls path; any other id selects the path returned
        // by categoryUrl.
        if (mutationAggregation.getObjectId() == 0) {
            builder.append("calls");
        } else {
            builder.append(categoryUrl(mutationAggregation));
        }


        // The query always has two parameters, e.g. <base>calls?apiKEY=...&personid=17 for person
        // id 17.
        builder.append("?");
        builder.append("apiKEY").append("=").append("YOUR_API_KEY");
        builder.append("&");
        builder.append("personid").append("=").append(Long.toString(TicketUtils.getPersonId()));

        return builder.toString();
    }

    private String categoryUrl(MutationAggregation mutationAggregation) {
        JSONObject object;
        try {
            object = new JSONObject(mutationAggregation.getFirstMutation().getNewValues());
            // getInt throws JSONException when CallTypeId is absent or not a number, and that ends
            // as a RuntimeException below. Valid values run from 1 to the array length, e.g.
            // CallTypeId 3 reads element 2; 0 or a value past the length throws
            // ArrayIndexOutOfBoundsException.
            int categoryId = object.getInt("CallTypeId");
            // CallTypeId is 1-based, the array is 0-based.
            return getContext().getResources().getTextArray(R.array.my_veolia_categories_urls)[categoryId - 1].toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void addHeaders(MutationAggregation mutationAggregation, HttpRequestBase request) {
        StringBuilder builder = new StringBuilder();

        try {

            // getStickyEvent returns null when no SyncUserHolder has been posted, so one must be
            // posted before headers are built. The held user must be a VeoliaSyncUser. The Auth
            // value is username:hex HMAC-SHA1 of the username, keyed by the password of the first
            // stored VeoliaUser.
            if (EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser() != null) {
                VeoliaUser user = new Dao<>(getContext(), VeoliaUser.class).first();
                VeoliaSyncUser syncUser = (VeoliaSyncUser) EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser();
                builder.append(syncUser.getUsername());
                builder.append(":");
                builder.append(HmacSigner.hmacSha1(syncUser.getUsername(), user.getPassword()));
                request.setHeader("Auth", builder.toString());
            }
        } catch (SignatureException e) {
            throw new RuntimeException(e);
        }
        request.setHeader("Accept", "application/json");
        // Unlike the base class, this request also declares a JSON body type.
        request.setHeader("Content-Type", "application/json");
        LogUtils.logValues("Header", "Accept", "application/json");
        LogUtils.logValues("Header", "Content-Type", "application/json");
        LogUtils.logValues("Header", "Auth", "<hidden>");
    }
}
