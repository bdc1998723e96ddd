package nl.selvoto.travelguide.data2;

/**
 * Posted by DepartureTimesFragment when its FAB is tapped; TabbedActivity then opens the departure transition.
 */
public class SelectedFlag {

    private final boolean selected;

    public SelectedFlag(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
