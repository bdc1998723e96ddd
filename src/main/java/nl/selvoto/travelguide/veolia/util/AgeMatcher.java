package nl.selvoto.travelguide.veolia.util;

import common.util.collection.search.Predicate;

/**
 * Exact, case-sensitive match of an age group name against list entries.
 */
final class AgeMatcher implements Predicate<String> {
    final String _expector;
    AgeMatcher(String expector){
        _expector= expector;
    }

    @Override
    public boolean matches(String element) {
        return element.equals(_expector);
    }
}
