package me.nortavel.ormprovider;

import java.util.Iterator;

/**
 * Watchdog that OrmProvider starts: while the provider runs, it drops the locked ids whose holder
 * has not released them within LOCK_TIMEOUT, and frees the lock owner once none are left.
 */
class AbandonedDataCleaner extends Thread {

    private static final long LOCK_TIMEOUT = 60000;

    private final OrmProvider<?> provider;

    AbandonedDataCleaner(OrmProvider<?> provider) {
        super("AbandonedDataCleaner");
        this.provider = provider;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (provider.running) {
            try {
                sleep(LOCK_TIMEOUT / 4);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (provider.lockMonitor) {
                long now = System.currentTimeMillis();
                Iterator<Long> requestTimes = provider.lockedIds.values().iterator();
                while (requestTimes.hasNext()) {
                    if (now - requestTimes.next() > LOCK_TIMEOUT) {
                        requestTimes.remove();
                    }
                }
                if (provider.lockedIds.isEmpty()) {
                    provider.lockOwner = null;
                }
            }
        }
    }
}
