package nl.selvoto.travelguide.data;

/**
 * A step that does nothing, for places where a Runnable is required but no work is needed.
 */
public class EmptyRunnable implements Runnable {
    @Override
    public void run() {
        // nothing to do here
    }
}
