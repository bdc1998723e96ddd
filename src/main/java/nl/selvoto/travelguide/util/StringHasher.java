/*
 * Computes the same polynomial hash as String.hashCode, with base 31, but accumulated in a long so
 * it wraps only past 64 bits.
 */
package nl.selvoto.travelguide.util;

import java.util.HashMap;

/**
 * Computes a 64-bit variant of the string hash code.
 */
public class StringHasher {
	
	private static long hashSeed = 0;
	private static HashMap<String, Long> cache = new HashMap<>();
	
	public static long hash( String key )
	{
		return computeHash( key );
	}
	
	private static long computeHash( String str ) {
		if ( str.length() == 0 )
			return 0;
		long h = 0;
		int len = str.length();
        char[] chars = str.toCharArray();
        for ( int i = 0 ; i < len ; i++ ) {
            // For "ab": h is 97, then 31*97 + 98 = 3105.
            h = 31 * h + chars[ i ];
        }
        return h;
    }
	
}
