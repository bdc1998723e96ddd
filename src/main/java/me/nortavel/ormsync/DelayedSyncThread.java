/*
 * Sleeps delay milliseconds, then starts a sync on service unless cancel cleared the volatile
 * enabled flag in the meantime.
 */
package me.nortavel.ormsync;

import android.os.SystemClock;

public class DelayedSyncThread extends Thread{
	OrmSyncService service;
	volatile boolean enabled;
	long delay;
	@Override
	public void run() {
		SystemClock.sleep(delay);
		if (enabled) {
			service.startSync();
		}
	}
	
	public void cancel() {
		this.enabled = false;
	}
}
