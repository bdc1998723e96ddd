/*
 * Predicate that accepts a list element equal to the given string; findProduct uses it to find the
 * frequency index.
 */
package nl.selvoto.travelguide.veolia.util;

import org.apache.commons.collections4.Predicate;

final class FrequencyMatcher implements Predicate<String> {
    final String _expector;
    FrequencyMatcher(String expector){
        _expector= expector;
    }

    @Override
    public boolean evaluate(String element) {
        return element.equals(_expector);
    }
}
