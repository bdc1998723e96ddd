package nl.selvoto.travelguide.data2;

/**
 * Posted by PlannerFragment; true opens the planner transition of the FAB, false closes it.
 */
public class ActiveFlag {

    private final boolean active;

    public ActiveFlag(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
