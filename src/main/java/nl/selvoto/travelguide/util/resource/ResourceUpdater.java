/*
 * Shared error callback for the resources here. On an ErrorResult it marks the load as finished
 * and forwards the error to each listener of the resource.
 */
package nl.selvoto.travelguide.util.resource;

import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;

public class ResourceUpdater implements ErrorCallback<ErrorResult>
{
    final Resource resource;

    public ResourceUpdater(Resource resource)
    {
        this.resource = resource;
    }

    @Override
    public void onFailure(ErrorResult error)
    {
        // loaded stays true only if an earlier load already stored a value, so a previous value
        // still counts as loaded after a failed refresh.
        resource.loaded = resource.value != null;
        resource.loading = true;

        for (Object object : resource.listeners)
        {
            final ResourceListener listener = (ResourceListener) object;
            listener.onUpdate(error);
        }
    }
}
