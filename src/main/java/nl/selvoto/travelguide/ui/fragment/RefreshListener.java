/*
 * One-method callback with a no-argument onRefresh notification.
 */
package nl.selvoto.travelguide.ui.fragment;

public interface RefreshListener {
    void onRefresh();
}
