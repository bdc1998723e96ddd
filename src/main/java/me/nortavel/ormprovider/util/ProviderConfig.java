/*
 * Holds the process-wide provider configuration as a static singleton. initialize scans the
 * manifest's content providers for the first OrmProvider subclass and reads the config class from
 * that subclass's generic superclass. It then builds the config reflectively with the context and
 * that provider's authority. The constructor derives the environment from the app's version name
 * and merges the built-in table classes with the entity classes. setUp registers those tables,
 * rejects duplicate table names and publishes the instance only at the end; until then getInstance
 * throws and isConfigured returns false.
 */
package me.nortavel.ormprovider.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nortavel.ormprovider.OrmProvider;
import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.meta.TableRegistry;
import me.nortavel.ormprovider.model.AbandonedData;
import me.nortavel.ormprovider.model.AutoMigrationEvent;
import me.nortavel.ormprovider.model.SqliteMaster;
import me.nortavel.ormprovider.model.SqliteSequence;

public abstract class ProviderConfig {

	/**
	 * Built-in classes first, then entity classes; the list is fixed at construction.
	 */
	private List<Class<?>> classes;
	private String       authority;
	/**
	 * The constructor overwrites this with detectBuildType, where ENV_TEST is also the fallback.
	 */
	private int          buildType = ProviderConfig.ENV_TEST;
	private String       version;

	public static final int ENV_PRODUCTION  = 1;
	public static final int ENV_STAGING     = 2;
	public static final int ENV_DEVELOPMENT = 3;
	public static final int ENV_TEST        = 4;

	/**
	 * Set by setInstance or as the last step of setUp; null means not configured.
	 */
	protected static ProviderConfig instance;

	public static synchronized void setInstance(ProviderConfig instance) {
		ProviderConfig.instance = instance;
	}

	/**
	 * Throws instead of returning null, so callers of getInstance never run on a missing
	 * configuration.
	 */
	public static ProviderConfig getInstance() {

		if (instance == null) {

			throw new RuntimeException("OrmProvider configuration was not loaded");
		}

		return instance;
	}

	public static boolean isConfigured() {

		return instance != null;
	}

	public static boolean isProduction() {
		return getInstance().getEnvironment() == ENV_PRODUCTION;
	}

	public static boolean isStaging() {
		return getInstance().getEnvironment() == ENV_STAGING;
	}

	public static boolean isDevelopment() {
		return getInstance().getEnvironment() == ENV_DEVELOPMENT;
	}

	public static boolean isTest() {
		return getInstance().getEnvironment() == ENV_TEST;
	}

	public static synchronized void initialize(Context context) {

		// Synchronized and guarded by the null check, so calls made after a successful setUp do
		// nothing.
		if (ProviderConfig.instance == null) {

			try {

				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);

				ProviderInfo providers[] = packageInfo.providers;

				if (providers == null) {

					throw new NullPointerException("could not find provider Class info in AndroidManifest.xml");
				}

				Class<ProviderConfig> configClass = null;
				String authority = null;

				for (ProviderInfo provider : providers) {

					String className = provider.name;
					// The authority is overwritten on each iteration; after the break it belongs
					// to the matching provider, and with no match the exception below is thrown.
					authority = provider.authority;
					Class<?> providerClass = Class.forName(className);

					if (OrmProvider.class.isAssignableFrom(providerClass)) {

						// For a provider declared as extending OrmProvider<MyConfig>, the first
						// type argument MyConfig is taken as the config class.
						ParameterizedType pt = (ParameterizedType) providerClass.getGenericSuperclass();
						//noinspection unchecked
						configClass = (Class<ProviderConfig>) pt.getActualTypeArguments()[0];
						break;
					}
				}

				if (configClass == null) {

					throw new RuntimeException("could not find provider Class info in AndroidManifest.xml");
				}

				// Config subclasses must declare a (Context, String) constructor, and the string
				// they receive is the provider authority.
				ProviderConfig config = configClass.getDeclaredConstructor(Context.class, String.class).newInstance(context, authority);
				config.setUp();

			} catch (SecurityException e) {
				throw new RuntimeException(e);
			} catch (NoSuchMethodException e) {
				throw new RuntimeException(e);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			} catch (PackageManager.NameNotFoundException e) {
				throw new RuntimeException(e);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public abstract boolean isDebugLogging();

	public abstract boolean isErrorLogging();

	public abstract String getDatabaseName();

	public abstract int getVersion();

	@SuppressWarnings("WeakerAccess")
	public abstract List<Class<?>> getEntityClasses();

	/**
	 * getEntityClasses and getDefaultClasses run inside this superclass constructor, before
	 * subclass field initializers, so their results must not depend on subclass fields.
	 */
	public ProviderConfig(Context context, String authority) {
		this.buildType = detectBuildType(context);
		List<Class<?>> list = getDefaultClasses();
		list.addAll(getEntityClasses());
		this.classes = list;
		this.authority = authority;
	}

	/**
	 * Order matters: names are checked after registration because checkTableNames reads the
	 * registry. The instance is published last, so a failing check leaves the provider
	 * unconfigured.
	 */
	public void setUp() {

		TableRegistry.registerTables(getClasses());

		checkTableNames();

		TableRegistry.markUseTableNameInUri(getClasses());

		instance = this;
	}

	private void checkTableNames() {

		List<Class<?>> classes = getClasses();

		Map<String, Class<?>> names = new HashMap<>();

		for (Class<?> tableClass : classes) {

			MetaTable metaTable = TableRegistry.getTable(tableClass, false);
			// Classes with a null or empty table name are skipped, and a repeated name throws with
			// both classes named.
			if (metaTable.getTableName() != null && !metaTable.getTableName().equals("")) {

				if (names.containsKey(metaTable.getTableName())) {

					Class<?> otherClass = names.get(metaTable.getTableName());

					throw new RuntimeException("Table name " + metaTable.getTableName() + " is not unique for table " +
											   tableClass.getName() + ". Table name is already in use by class " + otherClass.getName());

				} else {

					names.put(metaTable.getTableName(), tableClass);
				}
			}

		}
	}

	public boolean isAutoMigrating() {
		return false;
	}

	public int getEnvironment() {

		return buildType;
	}

	public String getAuthority() {
		return authority;
	}

	public final List<Class<?>> getClasses() {

		return classes;
	}

	/**
	 * Builds a new mutable list on each call, and the constructor then extends that list with the
	 * entity classes.
	 */
	public List<Class<?>> getDefaultClasses() {

		List<Class<?>> classes = new ArrayList<>();

		/*
		 * built-in tables, registered before the entity classes.
		 */
		classes.add(SqliteMaster.class);
		classes.add(SqliteSequence.class);
		classes.add(MetaColumn.class);
		classes.add(MetaTable.class);
		classes.add(AutoMigrationEvent.class);
		classes.add(AbandonedData.class);

		return classes;
	}

	/**
	 * Derives the environment from the version name:
	 * missing or containing .dev             development
	 * containing .sta or .beta-productie     staging
	 * containing .test                       test
	 * otherwise                              production
	 */
	private int detectBuildType(Context context) {

		// For example, 1.4.dev gives development, 1.4.staging gives staging through .sta, 1.4.test
		// keeps this ENV_TEST value and 1.4 gives production.
		int buildType = ENV_TEST;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

			if (version == null || version.contains(".dev")) {
				buildType = ENV_DEVELOPMENT;

			} else if (version.contains(".sta") || version.contains(".beta-productie")) {
				buildType = ENV_STAGING;
			} else if (!version.contains(".test")) {
				buildType = ENV_PRODUCTION;
			}

		} catch (PackageManager.NameNotFoundException ignored) {
			// An unknown package counts as development, while an UnsupportedOperationException
			// from the lookup leaves the ENV_TEST default.
			buildType = ENV_DEVELOPMENT;
		} catch (UnsupportedOperationException ignored) {}

		return buildType;
	}
}
