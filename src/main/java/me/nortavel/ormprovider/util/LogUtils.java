/*
 * Android logging helpers gated by ProviderConfig. Before a configuration exists every message is
 * logged; after that, info output follows isDebugLogging and error output follows isErrorLogging.
 * Null messages are replaced by a fixed placeholder string before they reach Log.
 */
package me.nortavel.ormprovider.util;

import android.util.Log;

public class LogUtils {

	public static void logLong(String tag, String str) {

		// Splits recursively into chunks of 4000 characters, so 9000 characters log as 4000, 4000
		// and 1000; str must be non-null here.
		final int MAX_LEN = 4000;

		if (str.length() > MAX_LEN) {

			logInfo(tag, str.substring(0, MAX_LEN));
			logLong(tag, str.substring(MAX_LEN));

		} else {

			logInfo(tag, str);
		}
	}

	public static void logInfo(String tag, String str) {

		if (!ProviderConfig.isConfigured() || ProviderConfig.getInstance().isDebugLogging()) {

			Log.i(tag, str == null ? ",.~`NULLVALUE`~.," : str);
		}
	}

	public static void logValues(Object ... values) {

		if (!ProviderConfig.isConfigured() || ProviderConfig.getInstance().isDebugLogging()) {

			// Frame 3 is taken as the caller of logValues, and its file, line and class name label
			// the output.
			StackTraceElement element = Thread.currentThread().getStackTrace()[3];

			StringBuilder sb = new StringBuilder();
			sb.append(element.getFileName());
			sb.append(":");
			sb.append(element.getLineNumber());

			if (values.length > 0) {

				sb.append(" values: ");

				boolean firstValue = true;

				for (Object value : values) {

					if (firstValue) {

						firstValue = false;

					} else {

						sb.append(", ");
					}

					if (value != null) {
						String valString = value.toString();
						// A value ending in a colon acts as a label: resetting firstValue
						// suppresses the next separator, so ("id: ", 5, "x") logs "id: 5, x".
						if (valString.endsWith(":") || valString.endsWith(": ") || valString.endsWith(":\n")) {
							firstValue = true;
						}
						sb.append(valString);

					} else {

						sb.append("null");
					}
				}
			}

			// The tag is the last two dotted parts of the caller's class name, for example
			// util.Foo.
			String[] packageParts = element.getClassName().split("\\.");
			String tag = packageParts[packageParts.length - 2] + "." + packageParts[packageParts.length - 1];

			logInfo(tag, sb.toString());
		}
	}

	public static void logStackTrace(String tag) {

		StringBuilder sb = new StringBuilder();
		int index = 0;

		for (StackTraceElement element : Thread.currentThread().getStackTrace()) {

			// The first three frames are skipped so the output starts near the calling code; the
			// rest are listed innermost first, joined by " <<< ".
			if (index > 2) {

				sb.append(element.getClassName()).append(".").append(element.getMethodName()).append(".")
						.append(element.getLineNumber()).append(" <<< ");
			}

			index++;
		}

		logInfo(tag, sb.toString());
	}

	public static void logError(String tag, String str) {

		if (!ProviderConfig.isConfigured() || ProviderConfig.getInstance().isErrorLogging()) {

			Log.e(tag, str == null ? ",.~`NULLVALUE`~.," : str);
		}
	}

	public static void logErrorWithCause(String tag, String str, Throwable tr) {

		if (!ProviderConfig.isConfigured() || ProviderConfig.getInstance().isErrorLogging()) {

			Log.e(tag, str == null ? ",.~`NULLVALUE`~.," : str, tr);
		}
	}

}
