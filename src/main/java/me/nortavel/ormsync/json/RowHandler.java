/*
 * Callback that receives a resolver and one object to handle.
 */
package me.nortavel.ormsync.json;

import me.nortavel.ormprovider.query.BatchingResolver;

public interface RowHandler<O> {
	void handle(BatchingResolver resolver, O object);
}
