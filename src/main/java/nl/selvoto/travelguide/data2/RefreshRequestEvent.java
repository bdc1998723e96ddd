package nl.selvoto.travelguide.data2;

/**
 * Posted when the departure transition ends: false after opening starts the chooser, true after closing refreshes a changed list.
 */
public class RefreshRequestEvent {

    private final boolean refresh;

    public RefreshRequestEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
