package nl.selvoto.travelguide.veolia.util;

import common.util.collection.search.Predicate;

/**
 * Exact, case-sensitive match of a frequency name against list entries.
 */
final class FrequencyMatcher implements Predicate<String> {
    final String _expector;
    FrequencyMatcher(String expector){
        _expector= expector;
    }

    @Override
    public boolean matches(String element) {
        return element.equals(_expector);
    }
}
