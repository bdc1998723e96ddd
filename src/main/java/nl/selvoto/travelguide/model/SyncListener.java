/*
 * Callback interface whose one method is handed a TaskQueue on a change.
 */
package nl.selvoto.travelguide.model;

import me.nortavel.ormsync.controller.TaskQueue;

public interface SyncListener {

    void onChange(TaskQueue queue);

}
