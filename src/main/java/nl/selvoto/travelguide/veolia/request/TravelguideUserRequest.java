/*
 * Sends sync requests for a TravelguideUser. The base URL ends with the id of the user found by
 * the first mutation's user id. Each request carries an Authorization token: the lower-case hex
 * SHA-1 of the user id, the current Unix seconds and a salt, sent together with that same
 * timestamp and user id. fetchUser returns null for this client.
 */
package nl.selvoto.travelguide.veolia.request;

import org.apache.http.client.methods.HttpRequestBase;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.controller.AbstractRestClient;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.SyncSource;

import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.TravelguideUser;

public class TravelguideUserRequest extends AbstractRestClient {

    public TravelguideUserRequest(Context context, MutationAggregation mutationAggregation) {
        super(context, mutationAggregation);
    }

    @Override
    public SyncSource fetchUser(MutationAggregation aggregation) {
        return null;
    }

    @Override
    protected String getBaseUrl(MutationAggregation mutationAggregation) {
        // Example: a stored user with id 42 gives <server url>42/. If findById returns null, the
        // getId call throws NullPointerException.
        return TravelguideConfig.serverUrl("http://sync.example/users/")
                + new Dao<>(getContext(), TravelguideUser.class).findById(mutationAggregation.getFirstMutation().getUserId()).getId()
                + "/";
    }

    @Override
    protected void addHeaders(MutationAggregation mutationAggregation, HttpRequestBase request) {
        // The base headers are set first. The Accept set next is replaced again inside the try,
        // since setHeader overwrites a header of the same name.
        super.addHeaders(mutationAggregation, request);
        request.setHeader("Accept", "application/json, application/hal+json");

        // Unix seconds. The Locale does not affect the instant, and the int cast holds until the
        // 32-bit signed limit.
        final int seconds = (int) (Calendar.getInstance(new Locale("GMT")).getTimeInMillis() / 1000);
        final long userId = new Dao<>(getContext(), TravelguideUser.class).findById(mutationAggregation.getFirstMutation().getUserId()).getId();
        // the token is the SHA-1 of "<user id>-<unix seconds>-<salt>"
        final String value = userId + "-" + seconds + "-YOUR_TOKEN_SALT";
        try {
            // On either exception no Authorization header is set and Accept keeps the two-type
            // value from above.
            request.setHeader("Authorization", "Token token=\"" + sha1Hex(value) + "\", timestamp=\"" + String.valueOf(seconds) + "\", user=\"" + String.valueOf(userId) + "\"");
            request.setHeader("Accept", "application/json");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Logs every header, but shows the Authorization value as <hidden>.
        for (int i = 0; i < request.getAllHeaders().length; i++) {
            LogUtils.logValues("Header", request.getAllHeaders()[i].getName(),
                    "Authorization".equals(request.getAllHeaders()[i].getName()) ? "<hidden>" : request.getAllHeaders()[i].getValue());
        }

    }

    public String sha1Hex(String clearString)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 maps each char to one byte, so the string length equals the byte count; chars
        // outside that range become '?'.
        messageDigest.update(clearString.getBytes("iso-8859-1"), 0, clearString.length());
        byte[] sha1hash = messageDigest.digest();
        return toHex(sha1hash);
    }

    // lower-case hex, high nibble first
    private String toHex(byte[] bytes) {
        StringBuilder buffer = new StringBuilder();
        for (byte b : bytes) {
            int halfbyte = (b >>> 4) & 0x0F;
            int twoHalves = 0;
            // The loop body runs twice per byte, e.g. 0xA3 gives a then 3. The >>> on a negative
            // byte sign-extends, but & 0x0F keeps only the right nibble.
            do {
                buffer.append(0 <= halfbyte && halfbyte <= 9 ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while (twoHalves++ < 1);
        }
        return buffer.toString();
    }

}
