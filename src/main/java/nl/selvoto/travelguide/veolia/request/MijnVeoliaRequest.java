/*
 * Base for requests to the call service. The URL is the base from TravelguideConfig.serverUrl plus
 * the sync type's endpoint. For aggregation type 1, the last mutation's request values become the
 * query string. Headers carry Accept and, when the user has both a username and a password, an
 * Auth value of username:hex HMAC-SHA1 of the username keyed by the password. fetchUser reads the
 * user from the database once and keeps it in cachedUser, so one instance keeps serving the user
 * of the first aggregation it saw.
 */
package nl.selvoto.travelguide.veolia.request;

import org.apache.http.client.methods.HttpRequestBase;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.Iterator;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormsync.controller.AbstractRestClient;
import me.nortavel.ormsync.json2.JsonSyncException;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.SyncSource;

import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.veolia.model.MijnVeoliaUser;
import nl.selvoto.travelguide.veolia.util.HmacSigner;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MijnVeoliaRequest extends AbstractRestClient {

    public MijnVeoliaRequest(Context context, MutationAggregation mutationAggregation) {
        super(context, mutationAggregation);
    }

    @Override
    protected String buildUrl(MutationAggregation mutationAggregation) {
        StringBuilder builder = new StringBuilder();
        builder.append(getBaseUrl(mutationAggregation));
        builder.append(mutationAggregation.getSyncType().getEndpoint());

        // Only aggregation type 1 gets query parameters, and only when the last mutation has
        // request values; otherwise the URL is base plus endpoint.
        if (mutationAggregation.getAggregationType() == 1) {
            if (mutationAggregation.getLastMutation().getRequestValues() != null) {
                builder.append("?");
                try {
                    JSONObject jsonObject = new JSONObject(mutationAggregation.getLastMutation().getRequestValues());
                    Iterator<?> iterator = jsonObject.keys();

                    // Each key and value is URL-encoded and pairs are joined with &. Values go
                    // through getString, so numbers become their text. Example: {"q":"a b"} gives
                    // ?q=a+b&apiKEY=...
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        String encodedkey = URLEncoder.encode(key, "utf-8");
                        String encodedValue = URLEncoder.encode(jsonObject.getString(key), "utf-8");
                        builder.append(encodedkey);
                        builder.append("=");
                        builder.append(encodedValue);
                        if (iterator.hasNext()) {
                            builder.append("&");
                        }
                    }
                    // The API key is appended after the loop in every case, so it is always the
                    // last parameter.
                    builder.append("&");
                    builder.append(URLEncoder.encode("apiKEY", "utf-8"));
                    builder.append("=");
                    builder.append(URLEncoder.encode("YOUR_API_KEY", "utf-8"));
                } catch (JSONException e) {
                    // A request-values string that is not valid JSON is reported as a
                    // JsonSyncException naming the last mutation's object class.
                    throw new JsonSyncException(mutationAggregation.getLastMutation().getObjectClass(), "read request values from a GET Mutation", e);
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        return builder.toString();
    }

    @Override
    protected String getBaseUrl(MutationAggregation mutationAggregation) {
        // Every request from this class and its subclasses starts from this base unless a subclass
        // overrides it.
        return TravelguideConfig.serverUrl("https://calls.example/AppStream/CallService/");
    }

    @Override
    protected void addHeaders(MutationAggregation mutationAggregation, HttpRequestBase request) {
        StringBuilder builder = new StringBuilder();

        try {
            MijnVeoliaUser user = (MijnVeoliaUser) loadUser(mutationAggregation);
            if (user.getUsername() != null && user.getPassword() != null) {
                builder.append(user.getUsername());
                builder.append(":");
                builder.append(HmacSigner.hmacSha1(user.getUsername(), user.getPassword()));
                request.setHeader("Auth", builder.toString());
            }
        } catch (SignatureException e) {
            throw new RuntimeException(e);
        }
        request.setHeader("Accept", "application/json");
    }

    /**
     * Set by the first fetchUser call and never cleared.
     */
    private MijnVeoliaUser cachedUser;

    @Override
    public SyncSource fetchUser(MutationAggregation aggregation) {
        // The lookup uses the first mutation's user id; later calls return the cached object even
        // when another aggregation is passed.
        if (cachedUser == null) {
            cachedUser = new Dao<>(getContext(), MijnVeoliaUser.class).findById(aggregation.getFirstMutation().getUserId());
        }
        return cachedUser;
    }
}
