package nl.selvoto.travelguide.data2;

/**
 * Posted by TabbedActivity on back or home; the fragment of that tab pops its child fragment or finishes the activity.
 */
public class CountHolder {

    private final int count;

    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
