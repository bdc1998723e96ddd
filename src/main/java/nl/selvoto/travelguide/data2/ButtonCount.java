package nl.selvoto.travelguide.data2;

import nl.selvoto.travelguide.view.FloatingActionButton;

/**
 * Posted by TabbedActivity when the FAB is tapped; carries the index of the current tab. The
 * button itself is not kept.
 */
public class ButtonCount {

    private final int count;

    public ButtonCount(FloatingActionButton button, int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
