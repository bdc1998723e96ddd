package nl.selvoto.travelguide.data2;

/**
 * Posted when a planner transition ends; true after closing, false after opening.
 */
public class VisibleFlag {

    private final boolean visible;

    public VisibleFlag(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
