package nl.selvoto.travelguide.data2;

/**
 * Posted sticky when the search mode of the chooser changes; the stop and line lists load only for their own mode.
 */
public class SearchTypeHolder {

    private final SearchType searchType;

    public SearchTypeHolder(SearchType searchType) {
        this.searchType = searchType;
    }

    public SearchType getSearchType() {
        return searchType;
    }
}
