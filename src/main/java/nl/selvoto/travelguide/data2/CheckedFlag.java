package nl.selvoto.travelguide.data2;

/**
 * Posted sticky while departure times load; checked shows the small progress bar of HeaderFrameLayout.
 */
public class CheckedFlag {

    private final boolean checked;

    public CheckedFlag(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
