package nl.selvoto.travelguide.data2;

/**
 * Posted by PlannerFragment and AlertsByModeFragment when their section is shown (true) or left
 * (false). No subscriber reads it.
 */
public class BooleanFlag {

    private final boolean value;

    public BooleanFlag(boolean value) {
        this.value = value;
    }
}
