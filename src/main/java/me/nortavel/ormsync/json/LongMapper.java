/*
 * Transformer that casts each input object to Long; purgeStale uses it to collect parsed ids.
 */
package me.nortavel.ormsync.json;

import org.apache.commons.collections4.Transformer;

class LongMapper implements Transformer {
	final SyncTask owner;
	LongMapper(SyncTask owner) {
		this.owner = owner;
	}
	@Override
	public Object transform(Object obj) {
		return toLong(obj);
	}
	
	public Long toLong(Object obj) {
		return (Long)obj;
	}
}
