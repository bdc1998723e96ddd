/*
 * Thin wrapper over an org.json JSONObject that turns checked JSONException into RuntimeException
 * and lets values be accumulated in a chained style.
 */
package me.nortavel.ormprovider.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper {

	@Override
	public Object clone() {
		return copy();
	}

	JSONObject json;

	public JsonWrapper() {

		json = new JSONObject();
	}

	public JsonWrapper(String str) {

		if (str != null) {

			try {

				json = new JSONObject(str);

			} catch (JSONException ex) {

				throw new RuntimeException(ex);
			}

		} else {

			json = new JSONObject();
		}
	}

	public JsonWrapper accumulate(String p, Object o) {

		try {

			// Null is stored as JSONObject.NULL, so the key is kept rather than dropped.
			if (o == null) {

				json.accumulate(p, JSONObject.NULL);

			} else {

				json.accumulate(p, o);
			}

		} catch (JSONException ex) {

			throw new RuntimeException(ex);
		}

		return this;
	}

	@Override
	public String toString() {

		return json.toString();
	}

	public JsonWrapper copy() {

		// Round-trips through the serialized text, so the copy shares no nested objects with this
		// wrapper.
		return new JsonWrapper(json.toString());
	}

	public JSONObject getJson() {

		return json;
	}
}
