/*
 * Predicate that keeps a shape when its shape id is in the given list; the list is held by
 * reference, not copied.
 */
package nl.selvoto.travelguide.util;

import java.util.List;

import nl.selvoto.travelguide.model.Shape;

import org.apache.commons.collections4.Predicate;

final class ShapeRouteFilter implements Predicate<Shape> {
    final List routeIds;

    ShapeRouteFilter(List list) {
        routeIds = list;
    }

    @Override
    public boolean evaluate(Shape shape) {
        return routeIds.contains(shape.getShapeId());
    }
}
