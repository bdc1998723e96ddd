package me.nortavel.ormsync.json;

import org.apache.commons.collections4.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.query.BatchingResolver;
import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormprovider.util.RelationTree;
import me.nortavel.ormsync.model.OrmObject;

/**
 * One sync pass: parsed rows collect in results, objects in store, and the key tree is built from
 * source.
 */
public abstract class SyncTask<PARSER> {

	private MetaTable table;
	
	private final SyncNode tree;
	private final RelationTree source;
	private final MetaColumn column;
	private final Long limit;
	private final RowGroup results;
	private final ObjectCache store;
	
	protected SyncTask(MetaTable table, RelationTree source, MetaColumn column, Long limit) {
		this.table = table;
		this.tree = new SyncNode(source);
		this.source = source;
		this.column = column;
		this.limit = limit;
		this.results = new RowGroup(table.getTableClass());
		this.store = new ObjectCache(table);
	}
	
	/**
	 * A null object flushes the store instead of saving.
	 */
	public void writeObject(BatchingResolver resolver, OrmObject object) {
		if (object != null) {
			store.save(resolver, object);
		}
		else {
			store.flush(resolver);
		}
	};
	
	/**
	 * With no parsed rows, returns an empty list and saves nothing. When column is set, limit must
	 * be non-null, because it is unboxed here.
	 */
	public List<OrmObject> readObjects(BatchingResolver resolver, RowHandler handler) {
		results.resolve(store);
		List<OrmObject> values = null;
		if (results.getRows().size() > 0) {

			if (column != null) {
				results.setReference(store, column, limit.longValue());
			}

			if (handler != null) {
				results.persistAll(resolver, handler);
			}

			Dao dao = new Dao(resolver, table.getTableClass());
			dao.applyQuery(source);
			dao.setNotifyChanges(false);
			dao.saveAll(results.getObjects());
			
			values = results.getObjects();
		}
		else {
			values = new ArrayList<OrmObject>();
		}
		return values;
	}

	
	/**
	 * Deletes synchronized rows whose ids were not parsed. Ids are sorted and split into blocks of
	 * 950. Each delete is limited to its block's id range, which starts just above the previous
	 * block's last id (0 for the first) and ends at its own last id (Long.MAX_VALUE for the last),
	 * so together they cover every id. Example: 2000 ids give blocks
	 * of 950, 950 and 100. With no ids the loop never runs and nothing is deleted.
	 */
	public void purgeStale(BatchingResolver resolver) {
		Dao<?> dao = new Dao(resolver, table.getTableClass());
		List<Long> sorted = new ArrayList<Long>(CollectionUtils.collect(results.getIds(), new LongMapper(this)));
		Collections.sort(sorted);
		int marker = 0;
		
		// delete synchronized rows missing from the parsed ids, in blocks of 950 ids
		while (marker < sorted.size()) {
			int index = 950;
			int marked = marker + index;
			if (marked > sorted.size()) {
				marked = sorted.size();
			}
			List<Long> block = sorted.subList(marker, marked);
			Long low = marker > 0 ? sorted.get(marker - 1) + 1 : 0L;
			if (marker == 0) {
				low = 0L;
			}
			
			Long high = block.get(block.size() -1);
			if (marked == sorted.size()) {
				high = Long.MAX_VALUE;
			}
			Long parent = 0L;
			if (limit != null) {
				parent = limit;
			}
			// A positive limit restricts deletion to rows whose column equals it.
			if (parent > 0) {
				dao.deleteWhere("_id >= ? AND _id <= ? AND synchronized_id = ? AND " + column.getColumnName() + " = ? AND _id NOT IN ?", 
						low, high, true, parent, block);
			}
			else {
				dao.deleteWhere("_id >= ? AND _id <= ? AND synchronized_id = ? AND _id NOT IN ?", 
						low, high, true, block);
			}
			marker = marked;
		}
	}
	
	public SyncNode getTree() {
		return tree;
	}
	
	public MetaTable getTable() {
		return table;
	}

	public RowGroup getRowGroup() {
		return results;
	}

	public ObjectCache getStore() {
		return store;
	}
}
