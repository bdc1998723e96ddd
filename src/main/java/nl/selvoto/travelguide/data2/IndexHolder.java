package nl.selvoto.travelguide.data2;

/**
 * Posted by TabbedActivity when a tab is selected; carries the index of the new tab.
 */
public class IndexHolder {

    private final int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
