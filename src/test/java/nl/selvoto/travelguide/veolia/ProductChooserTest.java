/*
 * Each test drives the chooser's screens the way a user would and checks what they show. The first
 * test goes from the start screen into the wizard. answer finds the page that carries a question's
 * title among the live fragments and taps the choice, next presses the next button, and
 * page(wizard, null) finds the result list. The main looper is idled after every tap and before
 * every page search, so fragment changes have been applied before the next lookup. The second test
 * calls ProductChooser.findProduct directly.
 */
package nl.selvoto.travelguide.veolia;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import nl.selvoto.travelguide.veolia.model.KeyValuePair;
import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaProductChooserActivity;
import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaProductChooserWizardActivity;
import nl.selvoto.travelguide.veolia.util.ProductChooser;
import nl.selvoto.veolia.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product chooser asks region, transport, frequency and age, one question per page, and
 * ends in the advised products with their texts.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductChooserTest {

    @Test
    public void limburgBusAndTrainDailyAdultGetsItsProducts() {
        // The wizard is built from the intent that the start button fires, as it would be on a
        // device.
        MijnVeoliaProductChooserActivity start = Robolectric.buildActivity(MijnVeoliaProductChooserActivity.class).setup().get();
        start.findViewById(R.id.btnProductChooserStart).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        MijnVeoliaProductChooserWizardActivity wizard = Robolectric.buildActivity(MijnVeoliaProductChooserWizardActivity.class, intent).setup().get();

        // Region is the first question, so the title after next is the second question.
        answer(wizard, R.string.region_title, R.string.limburg);
        next(wizard);
        // The transport question is not answered yet: it is still a question, not the advice.
        assertEquals(wizard.getString(R.string.question) + " 2", wizard.getTitle().toString());
        answer(wizard, R.string.transport_type_title, R.string.bus_of_veolia);
        // Bus and train are both tapped on the same page before moving on, so this question takes
        // more than one answer.
        answer(wizard, R.string.transport_type_title, R.string.train_of_veolia);
        next(wizard);
        answer(wizard, R.string.times_title, R.string.pretty_much_daily);
        next(wizard);
        answer(wizard, R.string.age_title, R.string.neinteen_to_sixtyfour);
        next(wizard);
        // The title changes to the advice only after the fourth question has been answered.
        assertEquals(wizard.getString(R.string.advice), wizard.getTitle().toString());

        ListView result = (ListView) page(wizard, null);
        ListAdapter products = result.getAdapter();
        // Limburg, bus and train, daily and 19 to 64 give exactly these two products, in this
        // order.
        assertEquals(2, products.getCount());
        assertEquals("Altijd voordeel + ov voordeel", title(products, 0, result));
        assertEquals("Trajectabonnement + sterabonnement limburg", title(products, 1, result));
    }

    @Test
    public void babiesTravelFreeAndTransportMustBeInChoiceOrder() {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        // The region is passed as its display string, while transport, frequency and age are
        // passed as codes such as "bus", "weinig" and "baby"; the pair's key is the product text.
        KeyValuePair baby = ProductChooser.findProduct(res, res.getString(R.string.haaglanden), "bus", "weinig", "baby");
        assertEquals("tot 4 jaar gratis", baby.getKey());
        // With train listed before bus, this combination finds no product and returns null.
        assertNull(ProductChooser.findProduct(res, res.getString(R.string.limburg), "trein,bus", "fulltime", "adult"));
    }

    private static String title(ListAdapter adapter, int position, ListView parent) {
        // Each call builds a fresh row view and reads its title from android.R.id.title.
        return ((TextView) adapter.getView(position, null, parent).findViewById(android.R.id.title)).getText().toString();
    }

    private static void next(MijnVeoliaProductChooserWizardActivity wizard) {
        wizard.findViewById(R.id.next_button).performClick();
        // Idling applies the page change before the next page lookup.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps the choice on the shown page of the question.
     */
    private static void answer(MijnVeoliaProductChooserWizardActivity wizard, int question, int choice) {
        ListView list = (ListView) page(wizard, wizard.getString(question)).findViewById(android.R.id.list);
        String wanted = wizard.getString(choice);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every item equal to the wanted text is tapped; if none matches, nothing is tapped
            // and no error is raised here.
            if (wanted.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The view of the page fragment with that question title, or of the result page for null.
     */
    private static View page(MijnVeoliaProductChooserWizardActivity wizard, String question) {
        // Idling first lets fragments added by the previous tap create their views.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : wizard.getSupportFragmentManager().getFragments()) {
            View view = fragment.getView();
            if (view == null) {
                // Fragments without a view yet cannot be the shown page.
                continue;
            }
            TextView title = (TextView) view.findViewById(android.R.id.title);
            // For null the result page is recognised by its root view being a ListView; otherwise
            // the title view must match the question text exactly.
            if (question == null ? view instanceof ListView : title != null && question.equals(title.getText().toString())) {
                return view;
            }
        }
        // A page that is missing fails the test and names the question.
        throw new AssertionError("no page " + question);
    }
}
