/*
 * Builds a key lookup tree for one table from a RelationTree and the entity's sync-field metadata,
 * and JsonSyncer walks it with getChild while reading keys. The main constructor adds a node for
 * each relation in the tree, either under the field's getColumn() value or, when a type name is
 * set, along that slash-separated path through addEntryFrom. It then adds each field carrying flag
 * 8 that is not already a relation child, if that field is a plain column or a parent column.
 * These are keyed by column or id column, or placed by type name through addEntry. Intermediate
 * path segments become table nodes, so nested JSON objects map onto the same row. Leaf nodes keep
 * a converter in cache, and syncInfos keeps field metadata by key.
 */
package me.nortavel.ormsync.json;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.HashSet;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.util.RelationTree;
import me.nortavel.ormsync.entity.MetaEntity;
import me.nortavel.ormsync.entity.SyncField;

public class SyncNode {
	private RowParser2 cache;
	private MetaTable<?> table;
	private MetaColumn column;
	private boolean tableFlag;
	private HashMap<String, SyncNode> children = new HashMap<String, SyncNode>();
	private HashMap<String, SyncField> syncInfos = new HashMap<String, SyncField>();
	/**
	 * True only for nodes built with the single-column constructor.
	 */
	private final boolean leafColumn;

	/**
	 * Set only on relation children whose field has a resolved field; parseArray then reads each
	 * element into a child row of that parent's column.
	 */
	private SyncNode parent;
	
	public SyncNode(RelationTree tree) {
		leafColumn = false;
		table = tree.getTable();
		
		MetaEntity meta = MetaEntity.forClass(table.getTableClass());
		HashSet<String> innerNodes = new HashSet<String>();
		
		//add from subtree
		if (tree != null) {
			for (RelationTree sub : tree.getChildren()) {
				SyncField info  = meta.findByFieldName(sub.getColumn().getFieldName());
				if (!StringUtils.isEmpty(info.getTypeName())) {
					addEntryFrom(info, sub, info.getTypeName());
				}
				else {
					SyncNode node = new SyncNode(sub, sub.getColumn());
					if (info.getResolvedField() != null) {
						// The parent node is built from a fresh RelationTree of the resolved
						// field's related table and keeps the resolved field's column.
						node.setParent(new SyncNode(new RelationTree(info.getResolvedField().getMetaColumn().getRelatedTable().getTableClass()), info.getResolvedField().getMetaColumn()));
					}
					children.put(info.getColumn(), node);
					syncInfos.put(info.getColumn(), info);
					innerNodes.add(sub.getColumn().getFieldName());
				}
			}

		
			//add remaining sync fields that carry flag 8
			for (SyncField info : meta.getAllFields()) {
				// Relation fields were already added from the subtree, so they are excluded here
				// by field name.
				if (!innerNodes.contains(info.getMetaColumn().getFieldName()) && info.hasFlag(8)) {
					if (!info.getMetaColumn().isRelation()) {
						if (!StringUtils.isEmpty(info.getTypeName())) {
							addEntry(info, info.getTypeName());
						}
						else {
							SyncNode node = new SyncNode(info.getMetaColumn());
							children.put(info.getColumn(), node);
							syncInfos.put(info.getColumn(), info);
							node.setCache(info.getConverter());
						}
					}
					//add from syncfields on parent columns
					else if (info.getMetaColumn().isParentColumn()){
						if (!StringUtils.isEmpty(info.getTypeName())) {
							addEntry(info, info.getTypeName());
						}
						else {
							SyncNode node = new SyncNode(info.getMetaColumn());
							children.put(info.getIdColumn(), node);
							syncInfos.put(info.getIdColumn(), info);
							// A parent column's value is read with the converter of the related
							// table's primary-key field.
							node.setCache(MetaEntity.forClass(info.getMetaColumn().getRelatedTable().getTableClass()).findByFieldName(info.getMetaColumn().getRelatedTable().getPrimaryKeyColumn().getFieldName()).getConverter());
						}
					}
				}
			}
		}
	}
	
	public SyncNode(MetaColumn column) {
		this.column = column;
		leafColumn = true;
	}
	
	
	public SyncNode(MetaTable table) {
		tableFlag = true;
		leafColumn = false;
		this.table = table;
	}

	public SyncNode(RelationTree sub, MetaColumn column) {
		this(sub);
		this.column = column;
	}
	
	public boolean isLeafColumn() {
		return leafColumn;
	}
	
	/**
	 * Example: the path "a/b" creates or reuses child "a" as a table node and puts leaf "b" under
	 * it. A leaf already stored at "a" throws a collision error. If the last segment is already
	 * present, the earlier entry is kept and this one is ignored.
	 */
	public void addEntry(SyncField info, String path) {
		String[] parts = path.split("/");
		String part = parts[0];

		if (parts.length > 1) {
			SyncNode child = children.get(part);
			if (child == null) {
				// An intermediate node shares this node's table, because its keys fill the same
				// row.
				child = new SyncNode(table);
				children.put(part, child);
			}
			if (child.tableFlag) {
				child.addEntry(info, StringUtils.join(
						ArrayUtils.subarray(parts, 1, parts.length), "/"));
			}
			else {
				throw new RuntimeException("key collision detected: " + part);
			}
		}
		else {
			if (!children.containsKey(part)) {
				SyncNode child = new SyncNode(info.getMetaColumn());
				children.put(part, child);
				syncInfos.put(part, info);
				child.setCache(info.getConverter());
			}
		}
	}

	/**
	 * Places a relation along the path by the same rules as addEntry, but the final node is built
	 * from the relation subtree instead of a single column.
	 */
	private void addEntryFrom(SyncField info, RelationTree sub, String path) {
		String[] parts = path.split("/");
		String part = parts[0];

		if (parts.length > 1) {
			SyncNode child = children.get(part);
			if (child == null) {
				child = new SyncNode(table);
				children.put(part, child);
			}
			if (child.tableFlag) {
				child.addEntryFrom(info, sub, StringUtils.join(
						ArrayUtils.subarray(parts, 1, parts.length), "/"));
			}
			else {
				throw new RuntimeException("key collision detected: " + part);
			}
		}
		else {
			if (!children.containsKey(part)) {
				SyncNode child = new SyncNode(sub, sub.getColumn());
				children.put(part, child);
				syncInfos.put(part, info);
				child.setCache(info.getConverter());
			}
		}
	}
	
	public boolean isTable() {
		return tableFlag;
	}
	
	public MetaTable getTable() {
		return table;
	}

	public MetaColumn getColumn() {
		return column;
	}
	
	public SyncField getSyncInfo(String key) {
		return syncInfos.get(key);
	}
	
	public SyncNode getChild(String key) {
		return children.get(key);
	}

	public RowParser2 getCache() {
		return cache;
	}

	public void setCache(RowParser2 cache) {
		this.cache = cache;
	}

	public SyncNode getParent() {
		return parent;
	}

	public void setParent(SyncNode parent) {
		this.parent = parent;
	}

	
}
