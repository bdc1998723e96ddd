package nl.selvoto.travelguide.veolia.ui.activity;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import co.juliansuarez.libwizardpager.wizard.model.AbstractWizardModel;
import co.juliansuarez.libwizardpager.wizard.model.ModelCallbacks;
import co.juliansuarez.libwizardpager.wizard.model.Page;
import co.juliansuarez.libwizardpager.wizard.ui.StepPagerStrip;
import co.juliansuarez.libwizardpager.wizard.ui.PageFragmentCallbacks;

import java.util.List;

import nl.selvoto.travelguide.veolia.ui.fragment.WizardHost;
import nl.selvoto.veolia.R;

/**
 * The pager shows one page per wizard step plus one final page after the last step, so the pager
 * and strip always count steps.size() + 1 pages.
 */
public class MijnVeoliaProductChooserWizardActivity extends MijnVeoliaBaseActivity implements ModelCallbacks, PageFragmentCallbacks, WizardHost {
    ViewPager pager;
    ProductChooserPagerAdapter pagerAdapter;
    StepPagerStrip stepStrip;
    private AbstractWizardModel wizardModel;
    boolean reviewing;
    private Button nextButton;
    private Button prevButton;
    List<Page> steps;
    boolean reviewed;

    @Override
    protected void setupData() {
        setContentView(R.layout.mv_product_chooser_wizard);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);

        wizardModel.registerListener((ModelCallbacks) this);
        pagerAdapter = new ProductChooserPagerAdapter(this, getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        stepStrip = (StepPagerStrip) findViewById(R.id.strip);
        stepStrip.setOnPageSelectedListener(new ProductChooserPageListener(this));
        nextButton = (Button) findViewById(R.id.next_button);
        prevButton = (Button) findViewById(R.id.prev_button);
        pager.setOnPageChangeListener(new ProductChooserPageChangeListener(this));
        nextButton.setOnClickListener(new ProductChooserNextListener(this));
        prevButton.setOnClickListener(new ProductChooserPreviousListener(this));
        // onPageTreeChanged() has to run before updateNavigation(), because it loads steps and updateNavigation()
        // reads steps.size().
        onPageTreeChanged();
        updateNavigation();
    }

    @Override
    protected void refreshData() {
        // Nothing to do here
    }

    /**
     * Runs once from setupData and again whenever the model reports a change to its pages. It
     * reloads the steps and moves the cut-off before refreshing the pager.
     */
    @Override
    public void onPageTreeChanged() {
        steps = wizardModel.getCurrentPageSequence();

        updateCurrentStep();

        // This adds one slot for the final page. For example, 4 steps give 5 strip slots.
        stepStrip.setPageCount(steps.size() + 1);
        pagerAdapter.notifyDataSetChanged();
        updateNavigation();
    }

    final void updateNavigation() {
        int currentPosition = pager.getCurrentItem();
        // The position equal to steps.size() is the extra final page, and only there does the
        // button read finish.
        if (currentPosition == steps.size()) {
            nextButton.setText(R.string.finish);
        } else {
            nextButton.setText(reviewing ? R.string.review : R.string.next_question);

            TypedValue tv = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.textAppearanceMedium, tv, true);
            // Next is disabled on the furthest reachable page, so the user cannot page past the
            // first step that still blocks progress.
            nextButton.setEnabled(currentPosition != pagerAdapter.getMaxPage());
            if (currentPosition != pagerAdapter.getMaxPage()) {
                XmlResourceParser xml = null;
                try {
                    xml = getResources().getXml(R.color.black_white_selectable);
                    ColorStateList myList = ColorStateList.createFromXml(getResources(), xml);
                    nextButton.setTextColor(myList);
                } catch (Exception e) {/* Nothing to do here*/} finally {
                    if (xml != null) {
                        xml.close();
                    }
                }
            } else {
                nextButton.setTextColor(getResources().getColor(R.color.next_button_disabled));
            }
        }

        // INVISIBLE, not GONE, so the button keeps its layout space and the Next button does not
        // shift on the first page.
        prevButton.setVisibility(currentPosition <= 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that setupData registered with registerListener((ModelCallbacks) this).
        wizardModel.unregisterListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The model is built before super.onCreate brings back the page fragments, which read it
        // when they attach, and the answers saved under "model" are put back into its pages.
        wizardModel = new nl.selvoto.travelguide.veolia.model.VeoliaWizardModel(getApplicationContext());
        if (savedInstanceState != null) {
            Bundle model = savedInstanceState.getBundle("model");
            for (String key : model.keySet()) {
                wizardModel.findByKey(key).getData().putAll(model.getBundle(key));
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("model", wizardModel.save());
    }

    @Override
    public AbstractWizardModel getWizardManager() {
        return wizardModel;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageDataChanged(Page page) {
        // Only pages for which isRequired() is true can move the cut-off. Other changes leave the pager
        // untouched.
        if (page.isRequired()) {
            boolean recalculateCutOffPage = updateCurrentStep();

            if (recalculateCutOffPage) {
                pagerAdapter.notifyDataSetChanged();
                updateNavigation();
            }
        }
    }

    @Override
    public Page onGetPage(String key) {
        return wizardModel.findByKey(key);
    }

    /**
     * The max page becomes the index of the first step with isRequired() true and isCompleted() false. If no step
     * matches, it becomes steps.size() + 1, one past the final page, so nothing is cut off. With 3
     * steps where step 1 matches, the max page is 1. With no match it is 4. Returns true only when
     * the max page changed.
     */
    private boolean updateCurrentStep() {
        int currentStep = steps.size() + 1;
        for (int i = 0; i < steps.size(); i++) {
            Page page = steps.get(i);
            if (page.isRequired() && !page.isCompleted()) {
                currentStep = i;
                break;
            }
        }

        boolean shouldScrollToEnd = false;
        if (pagerAdapter.getMaxPage() != currentStep) {
            pagerAdapter.setMaxPage(currentStep);
            shouldScrollToEnd = true;
        }

        return shouldScrollToEnd;
    }
}
