/*
 * Final class with no members, so it adds no constants.
 */
package me.nortavel.ormsync;

public final class SyncConstants {
}
