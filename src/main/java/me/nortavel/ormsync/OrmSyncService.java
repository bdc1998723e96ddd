/*
 * Background service that runs sync passes on its own thread and schedules the next start with
 * AlarmManager. onStartCommand cancels any pending alarm, restores the backoff index from the
 * intent and calls startSync; run repeats passes while more syncs were requested, then picks a
 * delay and stops the service. The atomics and SYNC_LOCK share state between the calling thread
 * and the sync thread, and subclasses supply the pending and retry mutation lists and the
 * beforeSync hook.
 */
package me.nortavel.ormsync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormprovider.util.ProviderConfig;
import me.nortavel.ormsync.model.SyncSource;
import me.nortavel.ormsync.util.OrmSyncConfig;

public abstract class OrmSyncService extends Service implements Runnable {

	/**
	 * Backoff after failed passes, indexed by currentDelayIndex, which climbs one step per failure
	 * and stops at the last entry, two hours.
	 */
	public static final int[] SYNC_DELAYS = new int[]{
			2 * 1000,             // 2 seconds.
			10 * 1000,            // 10 seconds.
			30 * 1000,            // 30 seconds.
			60 * 1000,            // 1 minute.
			4 * 60 * 1000,        // 4 minutes.
			10 * 60 * 1000,       // 10 minutes.
			40 * 60 * 1000,       // 40 minutes.
			2 * 60 * 60 * 1000,    // 2 hours.
	};

	private static final Object SYNC_LOCK = new Object();

	private static Class<? extends OrmSyncService> syncServiceClass;

	private AtomicInteger currentDelayIndex =
			new AtomicInteger(0);

	private AtomicBoolean syncRequested =
			new AtomicBoolean(false);

	private AtomicBoolean syncRunning =
			new AtomicBoolean(false);

	/**
	 * startSync cancels and clears these before it starts a sync thread.
	 */
	private List<DelayedSyncThread> pendingThreads =
			new ArrayList<>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * START_STICKY lets the system restart the service with a null intent, which resets the
	 * backoff index to 0.
	 */
	@Override
	public synchronized int onStartCommand(Intent intent, int flags,
			int startId) {
		super.onStartCommand(intent, flags, startId);

		cancelAlarm();

		if (intent != null) {
			int delayIndex = intent.getIntExtra(
					"me.nortavel.ormsync.OrmSyncService.CURRENT_DELAY", 0);
			currentDelayIndex.set(delayIndex);
		} else {
			currentDelayIndex.set(0);
		}

		startSync();
		return START_STICKY;
	}

	private void cancelAlarm() {
		AlarmManager alarmManager =
				(AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, getClass());
		alarmManager.cancel(PendingIntent.getService(this, 0, intent, 0));
	}

	/**
	 * When no sync runs, delayed threads are cancelled and a new thread runs run(); while one
	 * runs, the request is only flagged under SYNC_LOCK, and run starts another pass after the
	 * current one.
	 */
	final void startSync() {
		if (!syncRunning.get()) {
			for ( DelayedSyncThread thread : pendingThreads) {
				thread.cancel();

			}
			pendingThreads.clear();

			syncRunning.set(true);
			Thread thread = new Thread(this);
			thread.start();
		} else {
			synchronized (SYNC_LOCK) {
				syncRequested.set(true);
				LogUtils.logInfo("OrmSyncService", "Sync requested, new sync will " +
						"execute after current sync is finished");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		syncRunning.set(false);
	}

	@Override
	public void run() {
		syncRunning.set(true);
		int delay;
		boolean restart;
		do {
			LogUtils.logInfo("OrmSyncService",
					"Sync started");

            ProviderConfig.initialize(this);
			beforeSync();
			boolean failed = performSync();
			if (failed) {
				// Failure takes the delay at the current index and then advances it; at index 7
				// the delay is two hours, and the index, reaching 8 which equals the length, is
				// held at 7.
				delay = SYNC_DELAYS[currentDelayIndex.get()];
				currentDelayIndex.incrementAndGet();
				if (currentDelayIndex.get() == SYNC_DELAYS.length) {
					currentDelayIndex.set(SYNC_DELAYS.length - 1);
				}
			} else {
				currentDelayIndex.set(0);
				getRetryMutations();
				delay = computeDelay();
			}
			LogUtils.logInfo("OrmSyncService",
					"Sync ended");
			// If a sync was requested during this pass, another pass runs and syncRunning stays
			// true; otherwise it is cleared here, before scheduling, and only the last pass's
			// delay is used.
			synchronized (SYNC_LOCK) {
				restart = syncRequested.get();
				syncRunning.set(restart);
				syncRequested.set(false);
			}
		} while (restart);
		scheduleNextSync(delay);
		stopSelf();
	}

	/**
	 * 30 seconds by default; with pending mutations, production uses five minutes and other modes
	 * keep 30 seconds; with none pending, eight hours.
	 */
	protected int computeDelay() {
		int delay = 30 * 1000;

		List<SyncSource> mutations = getPendingMutations();
		if (mutations.size() > 0) {
			if (OrmSyncConfig.isProduction()) {
				delay = 5 * 60 * 1000;
			} else if (OrmSyncConfig.isStaging()) {
			}
		} else {
			delay = 8 * 60 * 60 * 1000;
		}
		return delay;
	}

	/**
	 * Runs the adapter directly with no account and an empty Bundle, and reports failure when any
	 * I/O exception was counted.
	 */
	public boolean performSync() {
        MutationSyncAdapter syncAdapter = new MutationSyncAdapter(this, true);
		SyncResult syncResult = new SyncResult();
		ContentProviderClient client =
				getContentResolver().acquireContentProviderClient(
						ProviderConfig.getInstance().getAuthority());
		syncAdapter.onPerformSync(null, new Bundle(),
				ProviderConfig.getInstance().getAuthority(),
				client, syncResult);
		client.release();
		return syncResult.stats.numIoExceptions > 0;
	}

	protected abstract List<SyncSource> getPendingMutations();
	protected abstract List<SyncSource> getRetryMutations();

	/**
	 * The alarm fires an RTC_WAKEUP start delay milliseconds from now and carries the current
	 * backoff index.
	 */
	private void scheduleNextSync(int delay) {

		AlarmManager setting = (AlarmManager) getSystemService(
				Context.ALARM_SERVICE);

		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MILLISECOND, delay);
		long millis = cal.getTime().getTime();

		Intent notify = new Intent(this, getClass());
		notify.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The next start resumes the backoff from this index; the pending intent cancelAlarm made
		// matches this one, so its extras are replaced.
		notify.putExtra("me.nortavel.ormsync.OrmSyncService.CURRENT_DELAY",
				currentDelayIndex.intValue());

		PendingIntent pending =
				PendingIntent.getService(this, 0, notify, PendingIntent.FLAG_UPDATE_CURRENT);

		setting.set(AlarmManager.RTC_WAKEUP, millis, pending);

		logNextSyncTime(delay);
	}

	/**
	 * Formats the delay as a GMT clock time since the epoch, so 4 minutes logs 00:04:00 and 8
	 * hours logs 08:00:00.
	 */
	private void logNextSyncTime(final long delay) {
		final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTimeInMillis(delay);

		final Calendar baseCal = Calendar.getInstance(TimeZone.getTimeZone(
				"GMT"));
		baseCal.setTimeInMillis(0);

		cal.add(Calendar.HOUR, -baseCal.get(Calendar.HOUR));

		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		LogUtils.logInfo("OrmSyncService",
				"Next sync will start in " + df.format(cal.getTime()));
	}

	protected abstract void beforeSync();

	/**
	 * Scans the services declared in this package's manifest for the first subclass of
	 * OrmSyncService and caches it in a static field; no services or no subclass throws
	 * NullPointerException, and lookup failures are wrapped in RuntimeException.
	 */
	public static Class<? extends OrmSyncService> getSyncServiceClass(
			Context context) {
		if (syncServiceClass == null) {
			try {
				PackageInfo pkg =
						context.getPackageManager().getPackageInfo(
								context.getPackageName(), PackageManager.GET_SERVICES);
				ServiceInfo[] services = pkg.services;

				if (services != null) {

					Class<?> clazz = null;
					for (ServiceInfo serviceInfo : services) {
						Class<OrmSyncService> syncClass = OrmSyncService.class;
						Class<?> candidate = Class.forName(serviceInfo.name);
						if (syncClass.isAssignableFrom(candidate)) {
							clazz = candidate;
							break;
						}
					}
					if (clazz == null) {
						throw new NullPointerException(
								"No Service class found that"
										+ " extends OrmSyncService class");
					}
					syncServiceClass = (Class<? extends OrmSyncService>) clazz;
				} else {
					throw new NullPointerException("No SyncService found, have" +
							" you defined an OrmSyncService in your manifest?");
				}
			} catch (PackageManager.NameNotFoundException e) {
				throw new RuntimeException(e);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}

		return syncServiceClass;
	}
}
