package nl.selvoto.travelguide.tracking;

/**
 * The set of trackers we use.
 */
public enum TrackerType
{
	/**
	 * One constant per tracker; declaration order fixes the ordinals.
	 */
	APP_TRACKER,
	GLOBAL_TRACKER,
	ECOMMERCE_TRACKER,
}
