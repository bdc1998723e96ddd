/*
 * A Volley JSON request that adds a signed Auth header and JSON content headers to each call, and
 * parses the reply body into a JSONObject. Volley asks getHeaders for the headers, and getHeaders
 * delegates to buildHeaders. The signature uses the username of the user held by the sticky
 * SyncUserHolder and the password of the first VeoliaUser read through Dao, with the activity as
 * context. parseNetworkResponse turns the raw reply bytes into the result that the request's
 * listener receives.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.util.Log;

import de.greenrobot.event.EventBus;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

import me.nortavel.ormprovider.query.Dao;

import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.veolia.model.VeoliaSyncUser;
import nl.selvoto.travelguide.veolia.model.VeoliaUser;
import nl.selvoto.travelguide.veolia.util.HmacSigner;

import org.json.JSONException;
import org.json.JSONObject;

class AuthenticatedJsonRequest extends JsonObjectRequest
{
	final MijnVeoliaTicketExtraInfoActivity activity;

	AuthenticatedJsonRequest(MijnVeoliaTicketExtraInfoActivity activity, int method, String url,
	                         JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
	{
		super(method, url, jsonRequest, listener, errorListener);

		this.activity = activity;
	}

	@Override
	public Map getHeaders()
	{
		return buildHeaders();
	}

	public HashMap<String, String> buildHeaders()
	{
		HashMap<String, String> headers = new HashMap<String, String>();

		StringBuilder builder = new StringBuilder();

		try
		{
			// The Auth header is added only when the sticky SyncUserHolder holds a user; otherwise
			// the request goes out with just the two JSON headers.
			if (EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser() != null)
			{
				VeoliaSyncUser user = (VeoliaSyncUser) EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser();

				// The header value is "username:signature", where HmacSigner.hmacSha1 computes the
				// signature from the username and the stored password.
				headers.put("Auth", builder.
						append(user.getUsername()).
						append(":").
						append(HmacSigner.hmacSha1(user.getUsername(), new Dao<>(activity, VeoliaUser.class).first().getPassword())).
						toString()
				);
			}
		}
		catch (SignatureException e)
		{
			// A signing failure becomes an unchecked exception thrown out of getHeaders, not a
			// request sent without Auth.
			throw new RuntimeException(e);
		}

		headers.put("Accept", "application/json");
		headers.put("Content-Type", "application/json");

		for (String key : headers.keySet())
		{
			// The Auth header carries the request signature, keep it out of the log
			String value = "Auth".equals(key) ? "<hidden>" : headers.get(key);
			Log.i("MijnVeolia", "Header{ key: " + key + ", value: " + value + "}");
		}

		return headers;
	}

	@Override
	public String getBodyContentType()
	{
		return "application/json";
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
	{
		Response result;

		try
		{
			// The body is decoded with the charset named in the response headers, falling back to
			// UTF-8.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
			// An empty body gives a successful response carrying null rather than a JSON parse
			// error; cache headers come from the response itself.
			result = Response.success(
					jsonString.length() > 0 ? new JSONObject(jsonString) : null,
					HttpHeaderParser.parseCacheHeaders(response)
			);
		}
		catch (UnsupportedEncodingException e)
		{
			result = Response.error(new ParseError(e));
		}
		catch (JSONException e)
		{
			result = Response.error(new ParseError(e));
		}

		return result;
	}
}
