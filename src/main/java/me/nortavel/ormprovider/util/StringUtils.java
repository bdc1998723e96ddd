/*
 * Static string helpers for joining a range of an array with a separator and for hex-encoding
 * bytes.
 */
package me.nortavel.ormprovider.util;

public final class StringUtils {

	public static String join(Object[] array, char separator) {

		if (array == null) {

			return null;
		}

		return join(array, separator, 0, array.length);
	}

	public static String join(Object[] array, char separator, int startIndex, int endIndex) {

		if (array == null) {

			return null;
		}

		int bufSize = endIndex - startIndex;

		if (bufSize <= 0) {

			return "";
		}

		// The buffer size is estimated from the first element's length plus one separator (16 when
		// that element is null), times the element count.
		int stringSize = (array[startIndex] == null ? 16 : array[startIndex].toString().length()) + 1;

		StringBuffer buf = new StringBuffer(stringSize * bufSize);

		for (int i = startIndex; i < endIndex; i++) {

			if (i > startIndex) {

				buf.append(separator);
			}

			// A null element adds nothing but keeps its separator, so ["ab","c",null] with ','
			// gives "ab,c,".
			if (array[i] != null) {

				buf.append(array[i]);
			}
		}

		return buf.toString();
	}

	public static String toHex(byte[] bytes) {
		char[] hexArray = {
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
		};
		char[] hexChars = new char[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++ ) {
			// Masking turns a negative byte into 0..255, so -1 gives FF; each byte yields two
			// uppercase digits, high nibble first.
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

}
