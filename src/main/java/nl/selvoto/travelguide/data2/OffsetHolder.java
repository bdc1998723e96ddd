package nl.selvoto.travelguide.data2;

/**
 * Posted by TabbedActivity before the selected tab changes; carries the index of the tab being left.
 */
public class OffsetHolder {

    private final int offset;

    public OffsetHolder(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
