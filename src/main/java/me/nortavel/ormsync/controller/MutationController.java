/*
 * Records what happens to a batch of queued mutations around one sync attempt. processMutations
 * runs before sending: it stamps every mutation busy with one GMT time, saves them, notifies their
 * URIs, and rewrites local id references in the stored field values to server ids. execute runs
 * after the response: it stores the outcome in fields and either completes all mutations (final
 * state 3) or fails them, which can end other pending mutations too. Affected URIs are then
 * notified at most once per controller through notifyUriChanged, which relies on the resolver that
 * execute stores.
 */
package me.nortavel.ormsync.controller;

import android.content.ContentResolver;
import android.net.Uri;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.entity.MetaEntity;
import me.nortavel.ormsync.error.MutationException;
import me.nortavel.ormsync.model.SyncIdentifiable;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.OrmObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MutationController {
	MutationAggregation request;
		
	private ContentResolver resolver;
	private Dao<Mutation> mutationTable;
	private int errorCode;
	private String errorMessage;
	private int finalState;
	private int operation;
	private String errorSource;

	/**
	 * One GMT time per execute call, used as the try and end time of every mutation closed by that
	 * call except those ended by markObjectNotFound.
	 */
	private Calendar timestamp;
	private MetaTable<Mutation> metaTable;
	/**
	 * URIs already notified through notifyUriChanged; never cleared, so a URI is notified there at
	 * most once for the life of the controller.
	 */
	private List<Uri> notifiedUris;
	
	public MutationController(MutationAggregation request) {
		this.request = request;
		this.metaTable = (MetaTable<Mutation>) MetaTable.getTable(Mutation.class);
		this.notifiedUris = new ArrayList<Uri>();
	}
	
	/**
	 * Marks the mutations of the request as busy and replaces local id references in their new values
	 */
	public void processMutations(ContentResolver resolver, Dao<Mutation> mutationTable) {
		Calendar timestamp = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		
		for (Mutation m : request.getMutations()) {
			m.setBusyFrom(timestamp);
		}
		
		// Saved before notifying, so observers of the URIs see the busy state.
		mutationTable.updateAll(request.getMutations());
		
		for (Mutation m : request.getMutations()) {
			LogUtils.logInfo("MutationController", "beginning mutation " + m.getId());
			
			Uri uri = metaTable.getUriForValue(m);
			LogUtils.logInfo("MutationController", "NotifyChange on URI " + uri.toString());
			resolver.notifyChange(uri, null);
		}
		
		MetaColumn column;
		Field field;
		
		try {
				
			// The local id fields are a JSON array of field names whose values in the first
			// resource name still hold local ids.
			String localIdFields = request.getFirstMutation().getLocalIdFields();
			
			if (localIdFields != null) {
				JSONObject oldFields = new JSONObject(request.getFirstResourceName());
				JSONArray localKeysTmp = new JSONArray(localIdFields);
				MetaEntity serverAnnotations = MetaEntity.forClass(request.getObjectClass());
				MetaTable objectTable = MetaTable.getTable(request.getObjectClass());
				
				
				for (int i= 0; i < localKeysTmp.length(); i++) {
					// look up the object referenced by the local id and use its id instead
					column = objectTable.findColumnByName(localKeysTmp.getString(i));
				
					try {
						field = request.getObjectClass().getDeclaredField(localKeysTmp.getString(i));
					} catch (NoSuchFieldException e) {
						throw new RuntimeException("Fatal error - unable to find expected class field", e);
					}
					
					String serverIdColumn;
					
					// The server id column comes from the owner's child field when the field has
					// an owner, else from the field's id column.
					if (serverAnnotations.findByField(field).getOwner() != null) {
						serverIdColumn = serverAnnotations.findByField(field).getOwner().getChildField().getColumn();
					} else {
						serverIdColumn = serverAnnotations.findByField(field).getIdColumn();
					}
					
					
					Dao localIdDao = new Dao(mutationTable.getClient(), column.getFieldType());
					// Example: {"list_id":12}, where the list with local_id 12 has id 340, becomes
					// {"list_id":340}; if no row matches, the error is reported and the value
					// becomes 0.
					long localId = oldFields.getLong(serverIdColumn);
					long newId = 0;
					List<? extends OrmObject> localIdObjects = localIdDao.select("local_id = ?", localId).resetQuery();
					
					if (localIdObjects.size() == 0) {
						String error = "could not find object " + column.getFieldType().getSimpleName() +  " with local id " + localId + " as it had a local id reference from " + objectTable.getTableClass().getSimpleName() + " with id "+ request.getFirstMutation().getOObjectId();
						// crash reporting may not be initialized
						try {
							com.crashlytics.android.Crashlytics.logException(new MutationException(error, request.getFirstMutation()));
						} catch(IllegalStateException e) {
							LogUtils.logError("MutationController", "ACRA is not initialized");
						}
					} else {
						newId = localIdObjects.get(0).getId();
					}
					
					oldFields.remove(serverIdColumn);
					oldFields.accumulate(serverIdColumn, newId);
					LogUtils.logInfo("MutationController", "The parent field " + column.getFieldName() + " of object " + request.getObjectClass().getName() + " had old values, it was updated from " + localId + " to " + newId);
				}
				
				// Every mutation in the batch gets the same rewritten values and loses its local
				// id fields, so a later call skips the rewrite. This method does not save these
				// changes itself.
				if (localKeysTmp.length() > 0) {
					for (Mutation m : request.getMutations()) {
						m.setNewValues(oldFields.toString());
						m.setLocalIdFields(null);
					}
				}
				
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		
	}
	
	/**
	 * Stores the outcome for the helper methods and picks the path by final state; the resolver
	 * and table passed here are the ones that later notifications and updates use.
	 */
	public void execute(ContentResolver resolver, Dao<Mutation> mutationTable, int errorCode, int finalState, int operation, String errorMessage, String errorSource) {
		timestamp = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		this.resolver = resolver;
		this.mutationTable = mutationTable;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.finalState = finalState;
		this.operation = operation;
		this.errorSource = errorSource;
		
		// end state 3 marks a successful mutation
		if (this.finalState == 3) {
			completeMutations();
		} else {
			failMutations();
		}	
	}
	
	/**
	 * Ends every mutation with state 3 and one more try, saves them in one update, then notifies
	 * their URIs.
	 */
	private void completeMutations() {
		for (Mutation m : request.getMutations()) {
			m.setBusyFrom(null);
			m.setLastTriedAt(timestamp);
			m.incrementTries();
			m.setEndedAt(timestamp);
			m.setEndState(3);
		}
		
		mutationTable.updateAll(request.getMutations());
		
		// Notify all the final URIs now that all the updates are done
		for (Mutation m : request.getMutations()) {
			Uri uri = metaTable.getUriForValue(m);
			notifyUriChanged(uri);	
			LogUtils.logInfo("MutationController", "closing mutation " + m.getId() + " succesfully");
		}
	}
	
	private void failMutations() {
		Mutation firstMutation = request.getLastMutation();
		boolean closeMutations;
		
		// Error types 1, 3, 4 and 5 end the mutations; a timeout (2) ends them only when the last
		// mutation is not a retry, and any other type leaves them open for another try.
		switch (operation) {
			case 1:
			case 3:
			case 4:
			case 5:
				closeMutations = true;
				break;
			
			// timeout
			case 2:
				if (!firstMutation.isRetry()) {
					closeMutations = true;
				} else {
					closeMutations = false;
				}
				break;
			
			default:
				closeMutations = false;
		}
		
		// Error details and the try count are written even when the mutations stay open.
		for (Mutation m : request.getMutations()) {
			m.setBusyFrom(null);
			m.setLastTriedAt(timestamp);
			m.incrementTries();
			m.setErrorType(operation);
			m.setError(errorSource);
			m.setErrorHtmlSource(errorMessage);
			m.setErrorHtmlCode(errorCode);
			
			if (closeMutations) {
				m.setEndedAt(timestamp);
				m.setEndState(finalState);
			}
		}
		
		mutationTable.updateAll(request.getMutations());
		
		ArrayList<SyncIdentifiable> uris = new ArrayList<SyncIdentifiable>();
		uris.addAll(request.getMutations());
		
		// A timeout also ends other pending non-retry mutations, and their URIs are notified with
		// the rest.
		if (operation == 2) {
			uris.addAll(timeOutPendingMutations());
		}
		
		if (closeMutations) {
			// error type 4 marks an object that was not found
			if (operation == 4) {
				uris.addAll(markObjectNotFound(request));
			} else if (request.getAggregationType() != 1) {
				Dao ormDao = new Dao(mutationTable.getClient(), request.getLastMutation().getObjectClass());
				recordFailure(ormDao, request, errorCode, errorMessage);
			}			
		}
		
		
		// Notify all the final URIs now that all the updates are done
		for (SyncIdentifiable m : uris) {
			Uri uri = metaTable.getUriForValue(m);
			notifyUriChanged(uri);	
			LogUtils.logInfo("MutationController", "closing mutation  with error: " + m.toString());
		}
	}

	/**
	 * Ends all pending mutations that are not retries with a connection timeout error
	 */
	private List<Mutation> timeOutPendingMutations() {
		// Selects every unended non-retry mutation, not just those of this request, ordered by
		// class name and row id; each one is ended with state 4 and error type 2.
		List<Mutation> pendingMutations = mutationTable.select("ended_at = ? AND retry = ?", null, false).orderBy("o_object_class_name ASC, _id ASC").resetQuery();
		List<Mutation> objectsAffectedInPendingMutations = new ArrayList<Mutation>();
		long oObjectId = 0;
		String oObjectClassName = "";
		
		for (Mutation m : pendingMutations) {
			m.setEndedAt(timestamp);
			m.setEndState(4);
			m.setError("connection timeout");
			m.setErrorHtmlSource("");
			m.setErrorHtmlCode(0);
			m.setErrorType(2);
			
			// A mutation is captured when its object id or class name differs from the last
			// captured one; mutations with HTTP method 1 are never captured.
			if (m.getHttpMethod() != 1) {
				// capture the first pending mutation for every object
				if (m.getOObjectId() != oObjectId || !m.getOObjectClassName().equals(oObjectClassName)) {
					oObjectId = m.getOObjectId();
					oObjectClassName= m.getOObjectClassName();
					objectsAffectedInPendingMutations.add(m);
				}
			}
		}
		mutationTable.updateAll(pendingMutations);

		Dao<? extends OrmObject> ormDao = null;
		for (Mutation groupedMutation : objectsAffectedInPendingMutations) {
			// only create a new instance when the existing Dao instance does not match the class --> the current mutation and previous mutation are not of the same type
			if (ormDao == null || !ormDao.getType().equals(groupedMutation.getObjectClass())) {
				
				ormDao = new Dao(mutationTable.getClient(), groupedMutation.getObjectClass());
			}
			recordFailure(ormDao, groupedMutation, errorCode, errorMessage);
		}
		return pendingMutations;

	}

	/**
	 * Ends the pending mutations of the request's object with a 404 error
	 */
	private List<Mutation> markObjectNotFound(MutationAggregation request) {
		// Matches unended mutations by the last mutation's object class and id, whatever their
		// aggregation, and takes its own timestamp rather than the one set by execute.
		List<Mutation> pendingMutations = mutationTable.select("ended_at = ? AND o_object_class_name = ? AND o_object_id = ?", null, request.getLastMutation().getObjectClass().getName(), request.getLastMutation().getOObjectId()).resetQuery();
		Calendar timestamp = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

		for (Mutation m : pendingMutations) {
			m.setEndedAt(timestamp);
			m.setEndState(4);

			m.setError("Response 404: Object not found");
			m.setErrorHtmlSource("");
			m.setErrorHtmlCode(404);
			m.setErrorType(4);
		}

		mutationTable.updateAll(pendingMutations);

		return pendingMutations;

	}

	private void recordFailure(Dao<? extends OrmObject> ormDao, SyncIdentifiable request, int errorCode, String errorMessage) {
		// failures are not recorded on the objects
	}
	
	/**
	 * Needs the resolver stored by execute.
	 */
	protected void notifyUriChanged(Uri uri) {
		if (!notifiedUris.contains(uri)) {
			LogUtils.logInfo("MutationController", "NotifyChange on URI " + uri.toString());
			resolver.notifyChange(uri, null);
			notifiedUris.add(uri);
		}
	}
	
}
