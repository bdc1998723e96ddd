/*
 * Integer index mapping with a forward and an inverse direction.
 */
package nl.selvoto.travelguide.util;

public interface IndexMapper {
    public int forward(int index);
    public int inverse(int index);
}
