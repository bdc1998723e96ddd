/*
 * Two Robolectric tests drive screens through intents. The first builds the web-view activity with
 * a title and a URL on the rule's server. It checks that the content view's first child is a
 * WebView that loaded that URL and that the title is in the action bar. The second clicks the
 * profile's developer button and checks that the started intent targets the developer screen. It
 * then builds that screen from the same intent and checks its title.
 */
package nl.selvoto.travelguide.ui.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.start.StartApp;
import nl.selvoto.travelguide.veolia.ui.activity.OmniWebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web-page screen loads the page it is given under its title; the profile's developer
 * button opens the developer screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageAndDeveloperTest {

    @Rule
    public final StartApp.Server server = new StartApp.Server();

    @Test
    public void webPageLoadsGivenUrlUnderItsTitle() {
        // The activity reads the extras "webview_title" and "webview_url"; the URL points at the
        // rule's server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OmniWebViewActivity.class);
        intent.putExtra("webview_title", "Register");
        intent.putExtra("webview_url", server.get().getBaseUrl() + "Account/Register");
        OmniWebViewActivity activity = Robolectric.buildActivity(OmniWebViewActivity.class, intent).setup().get();

        // The cast expects the WebView to be the whole content view, so it is child 0 of
        // android.R.id.content.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's WebView shadow records load calls instead of rendering, so this is the URL
        // that was handed to loadUrl.
        assertEquals(server.get().getBaseUrl() + "Account/Register", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Register", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void developerButtonOpensDeveloperScreen() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.developerButton.performClick();
        // A click only records the intent; getNextStartedActivity pops it, and it is null if
        // nothing was started.
        Intent started = shadowOf(profile).getNextStartedActivity();
        assertEquals(DeveloperActivity.class.getName(), started.getComponent().getClassName());

        // Building from the captured intent starts the developer screen exactly as the click asked
        // for it.
        DeveloperActivity activity = Robolectric.buildActivity(DeveloperActivity.class, started).setup().get();
        assertEquals(activity.getString(Strings.developer), activity.getSupportActionBar().getTitle().toString());
    }
}
