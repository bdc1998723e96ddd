/*
 * Predicate that accepts a list element equal to the given string; findProduct uses it to find the
 * Haaglanden transport index.
 */
package nl.selvoto.travelguide.veolia.util;

import org.apache.commons.collections4.Predicate;

final class HaaglandenTransportMatcher implements Predicate<String> {
    final String _expector;
    HaaglandenTransportMatcher(String expector){
        _expector= expector;
    }

    @Override
    public boolean evaluate(String element) {
        return element.equals(_expector);
    }
}
