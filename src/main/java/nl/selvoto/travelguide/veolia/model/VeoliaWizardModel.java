/*
 * Builds the page tree for a multi-step question wizard from string resources, as the
 * onNewRootPageList hook of AbstractWizardModel. The root list holds one required BranchPage
 * asking for the region. Picking a region switches in that branch's transport page, followed by
 * the same timesPage and ageVeoliaPage objects, which both branches share. TrainOrBusPage adds its
 * own completion rule to the Limburg transport page; the Haaglanden one is a stock
 * MultipleFixedChoicePage.
 */
package nl.selvoto.travelguide.veolia.model;

import android.content.Context;
import android.content.res.Resources;

import co.juliansuarez.libwizardpager.wizard.model.PageList;
import co.juliansuarez.libwizardpager.wizard.model.SingleFixedChoicePage;

import nl.selvoto.veolia.R;

public class VeoliaWizardModel extends co.juliansuarez.libwizardpager.wizard.model.AbstractWizardModel {
    public VeoliaWizardModel(Context context) {
        super(context);
    }

    @Override
    protected PageList onNewRootPageList() {
        // mContext comes from the superclass, which received the Context in the constructor above.
        Resources res = mContext.getResources();

        PageList page = new PageList();

        co.juliansuarez.libwizardpager.wizard.model.BranchPage regionPage;
        TrainOrBusPage nsOrVeoliaPage;
        BusOnlyPage busOnlyPage;
        co.juliansuarez.libwizardpager.wizard.model.MultipleFixedChoicePage busPage;
        SingleFixedChoicePage timesPage;
        SingleFixedChoicePage agePage;
        SingleFixedChoicePage ageVeoliaPage;

        // The region choices and the addBranch keys below come from the same resource ids, so each
        // branch key is the identical string of the choice it belongs to.
        regionPage = new co.juliansuarez.libwizardpager.wizard.model.BranchPage(this, res.getString(R.string.region_title));
        regionPage.setRequired(true);
        regionPage.setChoices(
                res.getString(R.string.haaglanden),
                res.getString(R.string.limburg)
        );

        // this page is for Limburg; choosing only the NS train does not complete it
        nsOrVeoliaPage = new TrainOrBusPage(this, this, res.getString(R.string.transport_type_title), res);
        // this is passed twice, as the wizard model the page keeps and as its ModelCallbacks
        // parent. res lets isCompleted compare the selection against the train_of_ns text.
        nsOrVeoliaPage.setChoices(
                res.getString(R.string.bus_of_veolia),
                res.getString(R.string.train_of_veolia),
                res.getString(R.string.train_of_ns)
        );
        nsOrVeoliaPage.setRequired(true);

        // this page is for Haaglanden, three options and no NS
        busPage = new co.juliansuarez.libwizardpager.wizard.model.MultipleFixedChoicePage(this, res.getString(R.string.transport_type_title));
        // Unlike nsOrVeoliaPage, this page has no extra completion rule, so no single choice here
        // is refused on its own.
        busPage.setChoices(
                res.getString(R.string.bus_of_veolia),
                res.getString(R.string.bus_tram_or_metro),
                res.getString(R.string.bus_of_other_like_arriva)
        );
        busPage.setRequired(true);

        // just two bus options, not added to any branch
        busOnlyPage = new BusOnlyPage(this, this, res.getString(R.string.transport_type_title));
        busOnlyPage.setChoices(
                res.getString(R.string.bus_of_veolia),
                res.getString(R.string.bus_of_other)
        );
        busOnlyPage.setRequired(true);

        // Built once and placed in both branches below, so both branches read and write the same
        // page object.
        timesPage = new SingleFixedChoicePage(this, res.getString(R.string.times_title));
        timesPage.setRequired(true);
        timesPage.setChoices(
                res.getString(R.string.less_then_ten),
                res.getString(R.string.more_then_ten),
                res.getString(R.string.pretty_much_daily)
        );

        agePage = new SingleFixedChoicePage(this, res.getString(R.string.age_title));
        agePage.setRequired(true);
        agePage.setChoices(
                res.getString(R.string.younger_then_four),
                res.getString(R.string.four_to_eleven),
                res.getString(R.string.twelf_to_fifteen),
                res.getString(R.string.sixteen_or_seventeen),
                res.getString(R.string.eighteen),
                res.getString(R.string.neinteen_to_sixtyfour),
                res.getString(R.string.sixtyfive_or_older)
        );

        ageVeoliaPage = new SingleFixedChoicePage(this, res.getString(R.string.age_title));
        ageVeoliaPage.setRequired(true);
        // Offers one twelf_to_eighteen choice where agePage has separate twelf_to_fifteen,
        // sixteen_or_seventeen and eighteen choices. This is the age page both branches use.
        ageVeoliaPage.setChoices(
                res.getString(R.string.younger_then_four),
                res.getString(R.string.four_to_eleven),
                res.getString(R.string.twelf_to_eighteen),
                res.getString(R.string.neinteen_to_sixtyfour),
                res.getString(R.string.sixtyfive_or_older)
        );

        SingleFixedChoicePage ageOtherPage = new SingleFixedChoicePage(this, res.getString(R.string.age_title));
        ageOtherPage.setRequired(true);
        ageOtherPage.setChoices(
                res.getString(R.string.younger_then_four),
                res.getString(R.string.four_to_eleven),
                res.getString(R.string.twelf_to_eighteen),
                res.getString(R.string.student_neinteen_to_sixtyfour),
                res.getString(R.string.neinteen_to_sixtyfour),
                res.getString(R.string.sixtyfive_or_older)
        );

        // Each branch lists its pages in the order they follow the region choice: transport, then
        // times, then age.
        regionPage.addBranch(res.getString(R.string.haaglanden), busPage, timesPage, ageVeoliaPage);
        // For the limburg choice the wizard continues with nsOrVeoliaPage, timesPage and
        // ageVeoliaPage.
        regionPage.addBranch(res.getString(R.string.limburg), nsOrVeoliaPage, timesPage, ageVeoliaPage);

        // Only the root page is added. The pages of each branch are reached through regionPage
        // once a region is picked.
        page.add(regionPage);

        return page;
    }
}
