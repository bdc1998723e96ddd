/*
 * Parses JSON from a string or an HTTP entity body into ParsedRow objects in the task's RowGroup,
 * guided by a SyncNode tree that maps JSON keys to columns, nested tables and relations. parseRoot
 * gets a parser from openParser, which checks the first token and walks an optional
 * slash-separated key path down to the target value. An array there yields one row per element
 * through parseArray, and an object yields a single row through parseObject. parseObject looks up
 * each key among the node's children and passes known keys to parseField, which converts values by
 * the column's data-type code, recurses into relations and registers ids with the task's store.
 * Non-string values bound for text columns are written back out as JSON text by the append methods
 * and escapeJson.
 */
package me.nortavel.ormsync.json;

import org.apache.http.HttpEntity;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.util.RelationTree;

public class JsonSyncer extends SyncTask<JsonParser> {
	private HttpEntity reader;
	private String path;
	private String json;
	/**
	 * Keyed by pattern text and shared by every instance, so each pattern's formatter is built
	 * once and reused for every later parse.
	 */
	private static HashMap<String, SimpleDateFormat> formatCache = new HashMap<String, SimpleDateFormat>();

	/**
	 * Creates a US-locale formatter on first request for a pattern, then returns that same
	 * instance on each later call.
	 */
	public static SimpleDateFormat getDateFormat(String format) {
		if (!formatCache.containsKey(format)) {
			formatCache.put(format, new SimpleDateFormat(format, Locale.US));
		}
		return formatCache.get(format);
	}
	
	/**
	 * Input comes from the entity's content stream, because json stays null here and openParser
	 * falls back to the entity.
	 */
	public JsonSyncer(MetaTable table, RelationTree source,
			MetaColumn column, Long limit, String path, HttpEntity reader) {
		super(table, source, column, limit);
		this.path = path;
		this.reader = reader;
	}

	/**
	 * With json set, openParser parses this string and never touches an entity.
	 */
	public JsonSyncer(MetaTable table, RelationTree source,
			MetaColumn column, Long limit, String path, String json) {
		super(table, source, column, limit);
		this.path = path;
		this.json = json;
	}

	public void parseRoot() throws ModelParseException {
		JsonParser parser = openParser();
		try {
		// openParser has already moved the parser onto the value named by the path, or onto the
		// root start token when there is no path.
		JsonToken token = parser.getCurrentToken();
		switch (token) {
		case START_ARRAY:
			// The current token is passed as non-null so parseArray does not advance past the
			// opening bracket.
			parseArray(parser, getTree(), getRowGroup(),
					parser.getCurrentToken());
			break;
		case START_OBJECT:
	
			// An object at the target position becomes exactly one row of the tree's table.
			ParsedRow row = new ParsedRow(getTree().getTable());
			getRowGroup().addRow(row);
			parseObject(parser, getTree(), row, parser.getCurrentToken());
			break;
		}
		} finally {
			// Runs on success and on failure, because parseRoot owns the parser returned by
			// openParser.
			try {
				parser.close();
			} catch (IOException e) {
				// nothing further to release
			}
		}
	}

	protected JsonParser openParser() throws ModelParseException {
		JsonParser parser = null;
		try {
			JsonFactory factory = new JsonFactory();
			if (json != null) 
				parser = factory.createParser(json);
			else
				parser = factory.createParser(reader.getContent());
			
			// The document must start with an object or an array; any other first token fails
			// before the path walk.
			JsonToken token = parser.nextToken();
			if (token != JsonToken.START_OBJECT
					&& token != JsonToken.START_ARRAY) {
				throw new ModelParseException(new Exception(String.format(
						"unexpected starting token: %s", token)),
						getTable().getTableClass());
			}

			// Walks keys level by level. Example with "data/items": the first key "data" matches,
			// so the parser skips into its object and reads the first key inside. "items" then
			// matches the last part, so part becomes null and the parser stops on that key's
			// value, such as START_ARRAY. A key that does not match is skipped together with its
			// value and any nested subtree.
			if (path != null && path.length() > 0) {
				String[] parts = path.split("/");
				int indexer = 0;
				String part = parts[indexer];
				token = parser.nextToken();
				
				while (part  != null && token != null) {
					String actual = parser.getCurrentName();
					if (actual != null) {
						if (actual.equals(part)) {
							indexer++;
							
							if (indexer >= parts.length) {
								part = null;
								token = parser.nextToken(); //next token
							}
							else {
								part = parts[indexer];
								// Moves from the key onto its value, which must be an object for
								// the next path part to be found inside it.
								token = parser.nextToken(); //skip key
								if (token != null) {
									token = parser.nextToken(); //next token
								}
							}
						}
						else {
							//skip property (key, value, subtree)
							token = parser.nextToken(); 
							parser.skipChildren();
							if (token != null) {
								token = parser.nextToken(); //next token
							}
						}
					}
					else {
						// Reached when the parser stands on a token with no current key, so the
						// remaining path parts cannot be matched.
						throw new ModelParseException(new NullPointerException(
								String.format("Key \"%s\" in path \" %s\" is null: %s", part, path, "jsonName or jsonNameIndex might be incorrect")));
					}
				}
			}
			
		} catch (ModelParseException e) {
			// Closes the parser before rethrowing, because the caller never receives a parser to
			// close when this method fails.
			if (parser != null) {
				try {
					parser.close();
				} catch (IOException e_) {
					// the original failure is rethrown below
				}
			}
			throw e;
		} catch (IOException e) {
			if (parser != null) {
				try {
					parser.close();
				} catch (IOException e_) {
					// If closing also fails, that close error is what the caller sees instead of
					// the read error.
					throw new ModelParseException(e_, getTable()
							.getTableClass());
				}
			}
			throw new ModelParseException(e, getTable().getTableClass());
		}
		// The caller must close the returned parser.
		return parser;
	}

	protected void parseArray(JsonParser parser, SyncNode tree,
			RowGroup results, JsonToken token) throws ModelParseException {
		try {
			// A null token means the opening bracket has not been consumed yet, so one extra
			// advance moves onto it.
			if (token == null)
				parser.nextToken();
			
			// Each element must be an object; parseObject reads it through its closing brace,
			// leaving the parser ready for the next element or for END_ARRAY.
			while (parser.nextToken() != JsonToken.END_ARRAY) {
				// With a parent node, each element becomes a row of this node's table that holds a
				// child row of the parent column's related table, and the element's keys are
				// matched against the parent node's children.
				if (tree.getParent() != null) {
					ParsedRow root = new ParsedRow(tree.getTable());
					results.addRow(root);
					ParsedRow row = new ParsedRow(tree.getParent().getColumn().getRelatedTable());
					root.putChildRow(tree.getParent().getColumn(), row);
					parseObject(parser, tree.getParent(), row, parser.getCurrentToken());
				}
				else {
					ParsedRow row = new ParsedRow(tree.getTable());
					results.addRow(row);
					parseObject(parser, tree, row, parser.getCurrentToken());
				}
			}
		} catch (IOException e) {
			throw new ModelParseException(e, results.getType());
		}
	}

	protected void parseObject(JsonParser parser, SyncNode tree,
			ParsedRow row, JsonToken token) throws ModelParseException {
		// Declared outside the try block so a read error can report the key that was being
		// processed.
		String field = null;
		try {
			if (token == null)
				parser.nextToken();

			// Each pass reads one key; parseField or the skip below must leave the parser on the
			// last token of that key's value.
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				field = parser.getCurrentName();

				SyncNode node = tree.getChild(field);
				if (node != null) {
					parseField(parser, tree, row, field, node);
				} else {
					// An unknown key's value is skipped, including any nested object or array
					// beneath it.
					parser.nextToken();
					parser.skipChildren();
				}
			}
		} catch (IOException e) {
			throw new ModelParseException(e,
					row.getTable().getTableClass(), field);
		}
	}

	private void parseField(JsonParser parser, SyncNode tree, ParsedRow row,
			String field, SyncNode node) throws IOException,
			ModelParseException {
		// The parser stands on the key here, so each branch first advances onto the value.
		if (node.isLeafColumn()) {
			MetaColumn column = node.getColumn();
			
			JsonToken token = parser.nextToken();

			if (token != JsonToken.VALUE_NULL) {
				// A node with a converter hands parsing to it; the converter may return values for
				// several columns, and each one is copied into the row.
				if (node.getCache() != null) {
					Map<MetaColumn, Object> answers = ((RowParser2)node.getCache()).parse(parser);
					for (Map.Entry<MetaColumn, Object> entry : answers.entrySet()) {
						row.putValue(entry.getKey(), entry.getValue());
					}
				}
				else {
				
					// switch on the column's data type code
					switch (column.getDataType()) {
					case 1:
						row.putValue(column, parser.getBooleanValue());
						break;
					// Stores only the first character of the text, read at getTextOffset because
					// the character buffer need not start at the text. Empty text stores null.
					case 6:
						char[] values = parser.getTextCharacters();
						if (parser.getTextLength() > 0) {
							row.putValue(column, values[parser.getTextOffset()]);
						} else {
							row.putValue(column, (Object) null);
						}
						break;
					// Strings are stored as they are. Any other token is written back as JSON
					// text, for example {"a":[1,"x"]} is stored as the string {"a":[1,"x"]}.
					case 7:
					case 10:
						if (token == JsonToken.VALUE_STRING) {
							row.putValue(column, parser.getText());
						} else {
							StringBuilder builder = new StringBuilder();
							appendValue(builder, parser, row, token);
							row.putValue(column, builder.toString());
						}
						break;
					case 5:
						row.putValue(column, parser.getDoubleValue());
						break;
					case 4:
						row.putValue(column, parser.getFloatValue());
						break;
					case 2:
						row.putValue(column, parser.getIntValue());
						break;
					case 3:
						row.putValue(column, parser.getLongValue());
						break;
					case 8:
						String value = parser.getText();
						// The date pattern comes from the sync field's display name for this key.
						String format = tree.getSyncInfo(field).getDisplayName();
		
						// When both end in 'Z', the value's trailing Z is replaced by "GMT+00:00" so
						// the pattern's zone letter can parse it.
						if (value.endsWith("Z") && format.endsWith("Z")) {
							value = value.substring(0, value.length() -1) + "GMT+00:00";
						}
						// The parsed instant is stored in a GMT calendar.
						Calendar date = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
						SimpleDateFormat formatter = getDateFormat(format);
						
						try {
							date.setTime(formatter.parse(value));
						} catch (ParseException e) {
							throw new ModelParseException(e, row.getTable().getTableClass());
						}
						row.putValue(column, date);
						break;
					case 9:
						throw new UnsupportedOperationException("TYPE_BYTE_ARRAY is not yet supported for json parsing");
					default:
						throw new UnsupportedOperationException(String.format(
								"unkown data type: %d", column.getDataType()));
					}
				}
				// Primary-key values are registered in the store under the table's class name, and
				// the row is marked saved. The stored value must be a Long or null for the cast.
				if (column.isPrimaryKey()
						|| column.isPrimaryKeyAutoIncrement()) {
					if (row != null && row.getTable() != null
							&& row.getTable().getTableClass() != null) {
						if (getStore() != null) {
							getStore().registerId(row.getTable().getTableClass().getName(),
									(Long) row.getValue(column));
							row.setSaved(true);
						} else {
							throw new ModelParseException(new Exception(
									"OrmDbCache cannot be null"));
						}
					} else {
						throw new ModelParseException(new Exception(
								"PendingObject value cannot be null"));
					}
				}
				else if (column.isParentColumn()) {
					// A parent column's id is registered under the related table's class name.
					getStore().registerId(column.getRelatedTable().getTableClass().getName(),
							(Long) row.getValue(column));
				}
			} else {
				// A JSON null stores false for booleans and zero for numeric types. Character,
				// text and date columns get null, and no id is registered.
				switch (column.getDataType()) {
				case 1:
					row.putValue(column, false);
					break;
				case 6:
					row.putValue(column, (Object) null);
					break;
				case 7:
				case 10:
					row.putValue(column, (Object) null);
					break;
				case 5:
					row.putValue(column, Double.valueOf(0));
					break;
				case 4:
					row.putValue(column, Float.valueOf(0));
					break;
				case 2:
					row.putValue(column, Integer.valueOf(0));
					break;
				case 3:
					row.putValue(column, Long.valueOf(0));
					break;
				case 8:
					row.putValue(column, (Object) null);
					break;
				case 9:
					throw new UnsupportedOperationException("TYPE_BYTE_ARRAY is not yet supported for json parsing");
				default:
					throw new UnsupportedOperationException(String.format(
							"unkown data type: %d", column.getDataType()));
				}
			}
		} else {
			// A table node stands for a segment of a multi-part key path, so its keys are read
			// into the same row. This flattens a nested JSON object onto the current table.
			if (node.isTable()) {
				JsonToken token = parser.nextToken();
				if (token != JsonToken.VALUE_NULL) {
					parseObject(parser, node, row, token);
				}
			}
			else {
				// For relation nodes, a parent column reads one object into a child row, while any
				// other column reads an array into a child group.
				JsonToken token = parser.nextToken();
				MetaColumn column = node.getColumn();
				if (token != JsonToken.VALUE_NULL) {
					if (column.isParentColumn()) {
						ParsedRow child = new ParsedRow(column.getRelatedTable());
						row.putChildRow(node.getColumn(), child);
						parseObject(parser, node, child, token);
					} else {
						RowGroup childResults = new RowGroup(
								column.getRelatedTable().getTableClass());
						row.putChildGroup(node.getColumn(), childResults);
						parseArray(parser, node, childResults, token);
					}
				}
				else {
					if (column.isParentColumn()) {
						// An explicit JSON null still records the relation, with a null child.
						row.putChildRow(node.getColumn(), (ParsedRow)null);
					} else {
						row.putChildGroup(node.getColumn(), (RowGroup)null);
					}
				}
			}
		}
	}

	private void appendValue(StringBuilder builder, JsonParser parser,
			ParsedRow row, JsonToken token) throws ModelParseException {
		// Objects and arrays are serialized recursively. Other tokens append their escaped text
		// without quotes, so callers add quotes around string values themselves.
		switch (token) {
		case START_ARRAY:
			appendArray(parser, row, builder);
			break;
		case START_OBJECT:
			appendObject(parser, row, builder);
			break;
		default:
			try {
				builder.append(escapeJson(parser.getText()));
			} catch (IOException err) {
				throw new ModelParseException(err, row
						.getTable().getTableClass());
			}
		}
	}

	private void appendArray(JsonParser parser, ParsedRow row,
			StringBuilder builder) throws ModelParseException {
		// Counts the elements already written so that a comma goes before every element but the
		// first.
		int i = 0;
		builder.append("[");
		try {
			// Entered on START_ARRAY and consumes tokens through the matching END_ARRAY.
			while (parser.nextToken() != JsonToken.END_ARRAY) {
				if (i > 0) {
					builder.append(",");
				}
				switch (parser.getCurrentToken()) {
				case START_ARRAY:
					appendArray(parser, row, builder);
					break;
				case START_OBJECT:
					appendObject(parser, row, builder);
					break;
				case VALUE_STRING:
					builder.append("\"");
					appendValue(builder, parser, row,
							parser.getCurrentToken());
					builder.append("\"");
					break;
				default:
					appendValue(builder, parser, row,
							parser.getCurrentToken());
				}
				i++;
			}
		} catch (IOException err) {
			throw new ModelParseException(err, row.getTable()
					.getTableClass());
		}
		builder.append("]");
	}

	private void appendObject(JsonParser parser, ParsedRow row,
			StringBuilder builder) throws ModelParseException {
		int i = 0;
		builder.append("{");
		try {
			// Entered on START_OBJECT and consumes each key and value through the matching
			// END_OBJECT.
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				if (i > 0) {
					builder.append(",");
				}
				String name = parser.getCurrentName();
				// Key names are escaped like string values.
				builder.append("\"").append(escapeJson(name)).append("\"").append(":");
				JsonToken token = parser.nextToken();
				switch (token) {
				case VALUE_STRING:
					builder.append("\"");
					appendValue(builder, parser, row, token);
					builder.append("\"");
					break;
				case VALUE_NULL:
					builder.append("null");
					break;
				default:
					appendValue(builder, parser, row, token);
				}
				i++;
			}
		} catch (IOException err) {
			throw new ModelParseException(err, row.getTable()
					.getTableClass());
		}
		builder.append("}");
	}

	private String escapeJson(String unescapedJson) {
		String ret = null;
		if (unescapedJson == null) {
			ret = null;
		} else {
			StringBuilder builder = new StringBuilder();
			int length = unescapedJson.length();
			char c;
			for (int i = 0; i < length; i++) {
				c = unescapedJson.charAt(i);
				switch (c) {
				case '"':
				case '\\':
				case '/':
					builder.append('\\').append(c);
					break;
				case '\b':
					builder.append("\\b");
					break;
				case '\t':
					builder.append("\\t");
					break;
				case '\n':
					builder.append("\\n");
					break;
				case '\f':
					builder.append("\\f");
					break;
				case '\r':
					builder.append("\\r");
					break;
				default:
					if (c <= 0x1F) {
						builder.append(String.format("\\u%04x", (int) c));
					} else {
						builder.append(c);
					}
				}
			}
			ret = builder.toString();
		}

		return ret;
	}
}
