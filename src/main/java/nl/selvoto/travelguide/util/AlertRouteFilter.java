package nl.selvoto.travelguide.util;

import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.EntitySelector;
import nl.selvoto.travelguide.model.RouteDirection;

import d.a.a.a.c_2;

final class AlertRouteFilter implements c_2<Alert> {
    final RouteDirection routeDirection;

    AlertRouteFilter(RouteDirection direction) {
        routeDirection = direction;
    }

    @Override
    public boolean a(Alert alert) {
        if(alert.getEntitySelectors() == null) { return false; }
        for(EntitySelector selector : alert.getEntitySelectors()) {
            if(routeDirection.getRouteId().equals(selector.getOriginalRouteId())) {
                return true;
            }
        }
        return false;
    }
}
