/*
 * Appends one element to an array that may be null, by allocating a new array one slot longer,
 * copying the old contents and storing the element in the last slot.
 */
package me.nortavel.ormprovider.util;

import java.lang.reflect.Array;

public class ArrayUtils {

	@SuppressWarnings("unchecked")
	public static <T> T[] append(T[] array, T elem) {

		Class<?> arrayElementType;
		// With a null array, the element's runtime class sets the type of the new one-slot array;
		// with both null there is nothing to type it from.
		if (array != null) {

			arrayElementType = array.getClass();

		} else if (elem != null) {

			arrayElementType = elem.getClass();

		} else {

			throw new IllegalArgumentException("Arguments cannot both be null");
		}

		T[] newArray = (T[]) newArrayCopy(array, arrayElementType);
		newArray[newArray.length - 1] = elem;

		return newArray;
	}

	private static Object newArrayCopy(Object array, Class<?> arrayElementType) {

		Object newArray;

		if (array != null) {

			int arrayLength = Array.getLength(array);
			newArray = Array.newInstance(array.getClass().getComponentType(), arrayLength + 1);
			System.arraycopy(array, 0, newArray, 0, arrayLength);

		} else {

			newArray = Array.newInstance(arrayElementType, 1);
		}

		return newArray;
	}
}
