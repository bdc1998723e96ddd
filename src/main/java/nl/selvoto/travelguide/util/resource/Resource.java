/*
 * Base holder for a value that is loaded asynchronously. Subclasses and their package callbacks
 * write value, loaded and loading directly and call every registered listener, while outside code
 * reads these through the getters.
 */
package nl.selvoto.travelguide.util.resource;

import java.util.ArrayList;
import java.util.List;

public abstract class Resource<T>
{
    protected T value;
    protected List<ResourceListener<T>> listeners = new ArrayList<>();

    protected boolean loaded;
    protected boolean loading;

    public T getValue()
    {
        return value;
    }

    public void addListener(ResourceListener<T> listener)
    {
        this.listeners.add(listener);
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public boolean isLoading()
    {
        return loading;
    }
}
