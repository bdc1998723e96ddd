/*
 * Parses a relation spec such as author(books),tags into a tree of related tables. parseSpec
 * rewrites the spec into JSON, and each constructor then eagerly builds one child per key through
 * parseChildren, which recurses on the child's spec text. A * key expands to every relation column
 * of the table. Each node keeps the MetaColumn that links it to its parent, and toString turns the
 * JSON back into spec form.
 */
package me.nortavel.ormprovider.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nortavel.ormprovider.exception.TableRuntimeException;
import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationTree {

	private final List<RelationTree> children = new ArrayList<>();
	private final MetaTable<?> table;
	private JSONObject json;
	private RelationTree parent;
	private MetaColumn column;

	public RelationTree(Class<?> tableClass) {

		table = MetaTable.getTable(tableClass);
		json = new JSONObject();

		parseChildren();
	}

	public RelationTree(Class<?> tableClass, String relation) {

		table = MetaTable.getTable(tableClass);

		if (relation == null || relation.length() == 0) {

			json = new JSONObject();

		} else {

			json = parseSpec(relation);
		}

		parseChildren();
	}

	/**
	 * Child node: its table is the related table of column, and relation is the nested spec
	 * beneath that column.
	 */
	public RelationTree(String relation, MetaColumn column, RelationTree parent) {

		table = column.getRelatedTable();

		if (relation == null || relation.length() == 0) {

			json = new JSONObject();
			this.parent = parent;

		} else {

			json = parseSpec(relation);
			this.parent = parent;
		}

		this.column = column;

		parseChildren();
	}

	private void parseChildren() {

		Iterator<String> iterator = json.keys();

		while (iterator.hasNext()) {

			String key = iterator.next();

			// * adds each relation column with an empty spec, so the expansion goes only one level
			// deep.
			if ("*".equals(key)) {

				for (MetaColumn userColumn : table.getMetaColumns()) {

					if (userColumn.isRelation()) {

						children.add(new RelationTree("", userColumn, this));
					}
				}

				continue;
			}

			JSONObject child;

			try {

				child = json.getJSONObject(key);

			} catch (JSONException ex) {

				throw new RuntimeException(ex);
			}

			// Unknown names and non-relation columns fail at once, with the table named in the
			// message.
			MetaColumn metaColumn = table.findColumnByName(key);

			if (metaColumn == null) {

				throw new TableRuntimeException(table, "find relation field " + key + ": not found");

			} else if (!metaColumn.isRelation()) {

				throw new TableRuntimeException(table, "parse field " + key + ": it is no relation field");
			}

			// stripJson turns the child's JSON back into spec text, which the child parses again.
			children.add(new RelationTree(stripJson(child), metaColumn, this));
		}
	}

	public MetaColumn getColumn() {

		return column;
	}

	public boolean hasKey(String key) {

		return json.has(key);
	}

	public RelationTree getChildByColumn(String name) {

		for (RelationTree child : children) {

			if (child.getColumn().getFieldName().equals(name)) {

				return child;
			}
		}

		// A column without a parsed child gets a new empty subtree that is not stored in children,
		// so each such call builds a fresh one.
		return new RelationTree("", table.findColumnByName(name), this);
	}

	public List<RelationTree> getChildren() {

		return children;
	}

	@Override
	public String toString() {

		return stripJson(json);
	}

	private String stripJson(JSONObject json) {

		// For example, {"a":{"b":{}}} loses its outer braces, then its empty {} pairs, colons and
		// quotes, giving a(b); a leaf {"x":{}} gives x.
		String str = json.toString();
		str = str.substring(1, str.length() - 1);
		str = str.replace("{}", "");
		str = str.replace("{", "(");
		str = str.replace("}", ")");
		str = str.replace(":", "");
		str = str.replace("\"", "");

		return str;
	}

	private JSONObject parseSpec(String relation) {

		String relationData = relation;
		relationData = relationData.replace(" ", "");

		// Matches either * or one word. Each match is quoted as a key with an empty string value,
		// and the text before it, such as brackets and commas, is copied through.
		Pattern pattern = Pattern.compile("(\\*|(\\b\\w*\\b))");
		StringBuilder result = new StringBuilder();

		result.append("{");
		Matcher matcher = pattern.matcher(relationData);

		while (matcher.find()) {

			String capture = matcher.group(1);

			int chopPos = relationData.indexOf(capture) + capture.length();
			result.append(relationData.subSequence(0, relationData.indexOf(capture)));
			result.append("\"").append(capture).append("\":\"\"");
			relationData = relationData.substring(chopPos);

			matcher = pattern.matcher(relationData);
		}

		result.append(relationData);
		result.append("}");

		relationData = result.toString();
		// For example, author(books),tags first becomes {"author":""("books":""),"tags":""}. Keys
		// followed by a bracket then lose their empty value, the rest get (), and brackets become
		// braces: {"author":{"books":{}},"tags":{}}.
		relationData = relationData.replace(":\"\"(", ":(");
		relationData = relationData.replace(":\"\"", ":()");
		relationData = relationData.replace("(", "{");
		relationData = relationData.replace(")", "}");

		try {

			return new JSONObject(relationData);

		} catch (JSONException ex) {

			throw new RuntimeException(ex);
		}
	}

	public MetaTable getTable() {

		return table;
	}

}
