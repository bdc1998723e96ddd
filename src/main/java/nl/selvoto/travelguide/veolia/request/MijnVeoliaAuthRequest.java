/*
 * Builds the authenticate request. The loaded user's username and password travel as URL-encoded
 * email and password query parameters next to the API key. The headers use the same Auth signing
 * as the base class, plus logging. In both buildUrl and addHeaders the user comes from loadUser,
 * cast to MijnVeoliaUser.
 */
package nl.selvoto.travelguide.veolia.request;

import org.apache.http.client.methods.HttpRequestBase;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;

import me.nortavel.ormsync.model.MutationAggregation;

import nl.selvoto.travelguide.veolia.model.MijnVeoliaUser;
import nl.selvoto.travelguide.veolia.util.HmacSigner;
import me.nortavel.ormprovider.util.LogUtils;

public class MijnVeoliaAuthRequest extends MijnVeoliaRequest {

    public MijnVeoliaAuthRequest(Context context, MutationAggregation mutationAggregation) {
        super(context, mutationAggregation);
    }

    @Override
    protected String buildUrl(MutationAggregation mutationAggregation) {
        MijnVeoliaUser user = (MijnVeoliaUser) loadUser(mutationAggregation);
        StringBuilder builder = new StringBuilder();
        builder.append(getBaseUrl(mutationAggregation));
        builder.append("authenticate?apiKEY=YOUR_API_KEY");
        builder.append("&email=");
        builder.append(encode(user.getUsername()));
        builder.append("&password=");
        builder.append(encode(user.getPassword()));
        return builder.toString();
    }

    // null stays null, so it is appended as "null"
    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            // UTF-8 is a charset every Java runtime must support, so this catch only satisfies the
            // checked exception.
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void addHeaders(MutationAggregation mutationAggregation, HttpRequestBase request) {
        StringBuilder builder = new StringBuilder();

        try {
            MijnVeoliaUser user = (MijnVeoliaUser) loadUser(mutationAggregation);
            // Auth is set only when both username and password are known, as username:hex
            // HMAC-SHA1 of the username keyed by the password; otherwise only Accept is sent.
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
        LogUtils.logValues("Header", "Accept", "application/json");
        LogUtils.logValues("Header", "Auth", "<hidden>");
    }
}
