package nl.selvoto.travelguide.data2;

/**
 * Posted by a tab fragment when it is shown; TabbedActivity hides the FAB when enabled and closes an open planner when not.
 */
public class EnabledFlag {

    private final boolean enabled;

    public EnabledFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
