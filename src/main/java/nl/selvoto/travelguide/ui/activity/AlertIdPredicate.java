/*
 * Commons Collections predicate that accepts an Alert whose alert id equals the id given at
 * construction.
 */
package nl.selvoto.travelguide.ui.activity;

import org.apache.commons.collections4.Predicate;
import nl.selvoto.travelguide.model.Alert;

class AlertIdPredicate
    implements Predicate<Alert>
{
    AlertIdPredicate(AlertDetailActivity activity, String id)
    {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public boolean evaluate(Alert alert)
    {
        // The stored id must be non-null; an alert with a null id simply fails to match.
        return id.equals(alert.getAlertId());
    }

    final AlertDetailActivity activity;
    final String id;
}
