/*
 * Declares a column-less stored model bound to the reset_password sync endpoint.
 */
package nl.selvoto.travelguide.model;

import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

@Table(name = "reset_password_responses")
@SyncedModel(endpoint = "reset_password")
public class ResetPasswordResponse extends OrmObject {
}
