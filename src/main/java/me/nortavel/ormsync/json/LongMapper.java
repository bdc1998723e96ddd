package me.nortavel.ormsync.json;

import d.a.a.a.d_2;

/**
 * Casts each element to Long; any other type throws ClassCastException.
 */
class LongMapper implements d_2 {
	final SyncTask owner;
	LongMapper(SyncTask owner) {
		this.owner = owner;
	}
	@Override
	public Object b(Object obj) {
		return toLong(obj);
	}
	
	public Long toLong(Object obj) {
		return (Long)obj;
	}
}
