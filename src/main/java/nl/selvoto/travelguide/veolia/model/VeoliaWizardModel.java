package nl.selvoto.travelguide.veolia.model;

import android.content.Context;
import android.content.res.Resources;

import co.juliansuarez.libwizardpager.wizard.a.h;
import co.juliansuarez.libwizardpager.wizard.a.j;

import nl.selvoto.veolia.R;

public class VeoliaWizardModel extends co.juliansuarez.libwizardpager.wizard.a.a_2 {
    public VeoliaWizardModel(Context context) {
        super(context);
    }

    @Override
    protected h a() {
        Resources res = a.getResources();

        h page = new h();

        co.juliansuarez.libwizardpager.wizard.a.b_2 regionPage;
        TrainOrBusPage nsOrVeoliaPage;
        BusOnlyPage busOnlyPage;
        co.juliansuarez.libwizardpager.wizard.a.f busPage;
        j timesPage;
        j agePage;
        j ageVeoliaPage;

        regionPage = new co.juliansuarez.libwizardpager.wizard.a.b_2(this, res.getString(R.string.region_title));
        regionPage.a(true);
        regionPage.a(
                res.getString(R.string.haaglanden),
                res.getString(R.string.limburg)
        );

        // this page is for Limburg; choosing only the NS train does not complete it
        nsOrVeoliaPage = new TrainOrBusPage(this, this, res.getString(R.string.transport_type_title), res);
        // These option strings come from the same Resources as TrainOrBusPage's check. The
        // train_of_ns text must stay identical in both places for the check to match.
        nsOrVeoliaPage.a(
                res.getString(R.string.bus_of_veolia),
                res.getString(R.string.train_of_veolia),
                res.getString(R.string.train_of_ns)
        );
        nsOrVeoliaPage.a(true);

        // this page is for Haaglanden, three options and no NS
        busPage = new co.juliansuarez.libwizardpager.wizard.a.f(this, res.getString(R.string.transport_type_title));
        busPage.a(
                res.getString(R.string.bus_of_veolia),
                res.getString(R.string.bus_tram_or_metro),
                res.getString(R.string.bus_of_other_like_arriva)
        );
        busPage.a(true);

        // just two bus options, not added to any branch
        busOnlyPage = new BusOnlyPage(this, this, res.getString(R.string.transport_type_title));
        busOnlyPage.a(
                res.getString(R.string.bus_of_veolia),
                res.getString(R.string.bus_of_other)
        );
        busOnlyPage.a(true);

        // timesPage is one object that both region branches reuse. It is not built separately for
        // each region.
        timesPage = new j(this, res.getString(R.string.times_title));
        timesPage.a(true);
        timesPage.a(
                res.getString(R.string.less_then_ten),
                res.getString(R.string.more_then_ten),
                res.getString(R.string.pretty_much_daily)
        );

        agePage = new j(this, res.getString(R.string.age_title));
        agePage.a(true);
        agePage.a(
                res.getString(R.string.younger_then_four),
                res.getString(R.string.four_to_eleven),
                res.getString(R.string.twelf_to_fifteen),
                res.getString(R.string.sixteen_or_seventeen),
                res.getString(R.string.eighteen),
                res.getString(R.string.neinteen_to_sixtyfour),
                res.getString(R.string.sixtyfive_or_older)
        );

        // This five-band age page is the one both regions use. Its 12 to 18 band replaces the
        // separate 12–15, 16–17 and 18 options.
        ageVeoliaPage = new j(this, res.getString(R.string.age_title));
        ageVeoliaPage.a(true);
        ageVeoliaPage.a(
                res.getString(R.string.younger_then_four),
                res.getString(R.string.four_to_eleven),
                res.getString(R.string.twelf_to_eighteen),
                res.getString(R.string.neinteen_to_sixtyfour),
                res.getString(R.string.sixtyfive_or_older)
        );

        j ageOtherPage = new j(this, res.getString(R.string.age_title));
        ageOtherPage.a(true);
        ageOtherPage.a(
                res.getString(R.string.younger_then_four),
                res.getString(R.string.four_to_eleven),
                res.getString(R.string.twelf_to_eighteen),
                res.getString(R.string.student_neinteen_to_sixtyfour),
                res.getString(R.string.neinteen_to_sixtyfour),
                res.getString(R.string.sixtyfive_or_older)
        );

        // The Haaglanden branch shows busPage, which has no NS option. The Limburg branch on the
        // next line shows nsOrVeoliaPage instead.
        regionPage.a(res.getString(R.string.haaglanden), busPage, timesPage, ageVeoliaPage);
        regionPage.a(res.getString(R.string.limburg), nsOrVeoliaPage, timesPage, ageVeoliaPage);

        // Only regionPage is added at the top level. All other pages are reached only through the
        // two branches.
        page.add(regionPage);

        return page;
    }
}
