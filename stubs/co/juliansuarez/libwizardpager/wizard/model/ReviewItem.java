// Stand-in for co.juliansuarez.libwizardpager.wizard.model.ReviewItem (wizard-pager library, not
// served).
package co.juliansuarez.libwizardpager.wizard.model;

/**
 * One answer as a page reports it: the page title and the answer text. Lower weights sort first.
 */
public class ReviewItem {
    private final String mTitle;

    private final String mDisplayValue;

    private final String mPageKey;

    private final int mWeight;

    public ReviewItem(String title, String displayValue, String pageKey) {
        this(title, displayValue, pageKey, 0);
    }

    public ReviewItem(String title, String displayValue, String pageKey, int weight) {
        mTitle = title;
        mDisplayValue = displayValue;
        mPageKey = pageKey;
        mWeight = weight;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDisplayValue() {
        return mDisplayValue;
    }

    public String getPageKey() {
        return mPageKey;
    }

    public int getWeight() {
        return mWeight;
    }
}
