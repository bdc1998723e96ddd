package nl.selvoto.travelguide.util;

import java.util.List;

import nl.selvoto.travelguide.model.Shape;

import d.a.a.a.c_2;

final class ShapeRouteFilter implements c_2<Shape> {
    final List routeIds;

    ShapeRouteFilter(List list) {
        routeIds = list;
    }

    @Override
    public boolean a(Shape shape) {
        return routeIds.contains(shape.getShapeId());
    }
}
