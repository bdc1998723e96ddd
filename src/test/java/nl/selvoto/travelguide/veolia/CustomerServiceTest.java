/*
 * One test builds the customer service activity and idles the main looper so that loading the
 * stored user completes. It checks that the tickets section is shown and the login prompt hidden.
 * It then clicks the call and e-mail buttons and inspects each intent recorded by the shadow.
 */
package nl.selvoto.travelguide.veolia;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaCustomerServiceActivity;
import nl.selvoto.veolia.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer service screen shows the tickets part once the stored user is loaded, and its
 * call and e-mail buttons hand the operator's number and address to the dialer and mail app.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Test
    public void showsTicketsAndDialsAndMailsCustomerService() {
        MijnVeoliaCustomerServiceActivity activity = Robolectric.buildActivity(MijnVeoliaCustomerServiceActivity.class).setup().get();
        // Loading the user finishes through posted main-thread work; without this idle, the views
        // could still be in the logged-out state.
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.llTickets).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llLoginToContinue).getVisibility());

        activity.findViewById(R.id.btnCallCustomerService).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's data must equal the resource string exactly, so that string already
        // holds the full tel: URI.
        assertEquals(activity.getString(R.string.veolia_phone_number), dial.getDataString());

        activity.findViewById(R.id.btnEmailCustomerService).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The e-mail intent only adds the mailto: scheme in front of the address resource.
        assertEquals("mailto:" + activity.getString(R.string.veolia_email), mail.getDataString());
    }
}
