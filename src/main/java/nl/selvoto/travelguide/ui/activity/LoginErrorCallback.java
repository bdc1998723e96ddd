/*
 * Turns a failed login result into an error dialog on the ProfileActivity. It clears the
 * activity's loading flag and builds a message from the HTTP status code; for status 422 it adds
 * the per-field messages from the JSON body. It then shows the message and refreshes the activity.
 */
package nl.selvoto.travelguide.ui.activity;

import android.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import me.nortavel.ormsync.error.ErrorResult;
import me.nortavel.ormsync.callback.ErrorCallback;

import nl.selvoto.travelguide.Strings;

class LoginErrorCallback implements ErrorCallback<ErrorResult> {
  final ProfileActivity activity;

  LoginErrorCallback(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(ErrorResult obj) {
    ErrorResult result = obj;
    activity.loading = false;
    StringBuilder error = new StringBuilder();
    if (result != null) {
      if (result.getStatusCode() == 401) {
        error.append(activity.getResources().getString(Strings.login_error_auth));
      } else if (result.getStatusCode() == 422) {
        // Validation errors are listed per field under "errors"
        try {
          String body = result.getBody();
          // The heading is appended before parsing, which is why the catch block starts a fresh
          // builder instead of appending to this one.
          error.append(activity.getResources().getString(Strings.following_errors));
          JSONObject jsonObject = new JSONObject(body);
          // A body without an "errors" object throws JSONException here and falls back to the
          // unknown-error text.
          jsonObject = jsonObject.getJSONObject("errors");
          // Each field adds its label, a space, then one line per message; for {"password":["too
          // short"]} the password label is followed by " too short\n".
          if (jsonObject.has("uid")) {
            JSONArray array = jsonObject.getJSONArray("uid");
            error.append(activity.getResources().getString(Strings.uid_errors));
            error.append(" ");
            for (int i = 0; i < array.length(); i++) {
              error.append(array.getString(i));
              error.append("\n");
            }
          }
          if (jsonObject.has("password")) {
            JSONArray array = jsonObject.getJSONArray("password");
            error.append(activity.getResources().getString(Strings.password_errors));
            error.append(" ");
            for (int i = 0; i < array.length(); i++) {
              error.append(array.getString(i));
              error.append("\n");
            }
          }
          if (jsonObject.has("provider")) {
            JSONArray array = jsonObject.getJSONArray("provider");
            error.append(activity.getResources().getString(Strings.provider_errors));
            error.append(" ");
            for (int i = 0; i < array.length(); i++) {
              error.append(array.getString(i));
              error.append("\n");
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
          error = new StringBuilder();
          error.append(activity.getResources().getString(Strings.unknown_error));
        }
      } else {
        // Every status code other than 401 and 422 gets the generic unknown-error text.
        error = new StringBuilder();
        error.append(activity.getResources().getString(Strings.unknown_error));
      }
    } else {
      error.append(activity.getResources().getString(Strings.unknown_error));
    }
    new AlertDialog.Builder(activity).setTitle(Strings.error)
        .setMessage(error.toString()).setPositiveButton(Strings.ok, null).create().show();
    // Runs after the dialog is shown, with the loading flag already cleared.
    activity.refreshData();
  }
}
