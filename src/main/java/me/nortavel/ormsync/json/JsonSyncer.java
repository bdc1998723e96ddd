package me.nortavel.ormsync.json;

import a.a.a.k_2;

import com.b.a.a.b_2;
import com.b.a.a.h;
import com.b.a.a.l;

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

public class JsonSyncer extends SyncTask<h> {
	private k_2 reader;
	private String path;
	private String json;
	/**
	 * One formatter per pattern, shared by every instance. SimpleDateFormat keeps mutable state
	 * between parses.
	 */
	private static HashMap<String, SimpleDateFormat> formatCache = new HashMap<String, SimpleDateFormat>();

	public static SimpleDateFormat getDateFormat(String format) {
		if (!formatCache.containsKey(format)) {
			// Locale.US keeps month and day names independent of the device locale.
			formatCache.put(format, new SimpleDateFormat(format, Locale.US));
		}
		return formatCache.get(format);
	}
	
	public JsonSyncer(MetaTable table, RelationTree source,
			MetaColumn column, Long limit, String path, k_2 reader) {
		super(table, source, column, limit);
		this.path = path;
		this.reader = reader;
	}

	public JsonSyncer(MetaTable table, RelationTree source,
			MetaColumn column, Long limit, String path, String json) {
		super(table, source, column, limit);
		this.path = path;
		this.json = json;
	}

	/**
	 * A top-level array yields one row per element and a top-level object yields a single row. Any
	 * other token adds nothing.
	 */
	public void parseRoot() throws ModelParseException {
		h parser = openParser();
		l token = parser.c();
		switch (token) {
		case START_ARRAY:
			parseArray(parser, getTree(), getResults(),
					parser.c());
			break;
		case START_OBJECT:
	
			ParsedRow row = new ParsedRow(getTree().getTable());
			getResults().addRow(row);
			parseObject(parser, getTree(), row, parser.c());
			break;
		}
	}

	/**
	 * Reads from json when it is set, otherwise from reader. Only an object or array may start the
	 * document. A non-empty path is then followed key by key so parsing resumes at the last key's
	 * value.
	 */
	protected h openParser() throws ModelParseException {
		h parser = null;
		try {
			b_2 factory = new b_2();
			if (json != null) 
				parser = factory.a(json);
			else
				parser = factory.a(reader.f());
			
			l token = parser.a();
			if (token != l.START_OBJECT
					&& token != l.START_ARRAY) {
				throw new ModelParseException(new Exception(String.format(
						"unexpected starting token: %s", token.toString())),
						getTable().getTableClass());
			}

			if (path != null && path.length() > 0) {
				String[] parts = path.split("/");
				int indexer = 0;
				String part = parts[indexer];
				token = parser.a();
				
				while (part  != null && token != null) {
					String actual = parser.d();
					if (actual != null) {
						// A matching key moves to the next segment. Other keys have their whole
						// value skipped.
						if (actual.equals(part)) {
							indexer++;
							
							if (indexer >= parts.length) {
								part = null;
								token = parser.a(); //next token
							}
							else {
								part = parts[indexer];
								token = parser.a(); //skip key
								if (token != null) {
									token = parser.a(); //next token
								}
							}
						}
						else {
							//skip property (key, value, subtree)
							token = parser.a(); 
							parser.b();
							if (token != null) {
								token = parser.a(); //next token
							}
						}
					}
					else {
						throw new ModelParseException(new NullPointerException(
								String.format("Key \"%s\" in path \" %s\" is null: %s", part, path, "jsonName or jsonNameIndex might be incorrect")));
					}
				}
			}
			
		} catch (IOException e) {
			// Closes the parser before rethrowing, so a failed open leaks nothing.
			if (parser != null) {
				try {
					parser.close();
				} catch (IOException e_) {
					throw new ModelParseException(e_, getTable()
							.getTableClass());
				}
			}
			throw new ModelParseException(e, getTable().getTableClass());
		}
		return parser;
	}

	protected void parseArray(h parser, SyncNode tree,
			RowGroup results, l token) throws ModelParseException {
		try {
			if (token == null)
				parser.a();
			
			while (parser.a() != l.END_ARRAY) {
				// A parent node wraps each element: the element fills the related row, which is
				// attached to a new row of this table.
				if (tree.getParent() != null) {
					ParsedRow root = new ParsedRow(tree.getTable());
					results.addRow(root);
					ParsedRow row = new ParsedRow(tree.getParent().getColumn().getRelatedTable());
					root.putChildRow(tree.getParent().getColumn(), row);
					parseObject(parser, tree.getParent(), row, parser.c());
				}
				else {
					ParsedRow row = new ParsedRow(tree.getTable());
					results.addRow(row);
					parseObject(parser, tree, row, parser.c());
				}
			}
		} catch (IOException e) {
			throw new ModelParseException(e, results.getType());
		}
	}

	protected void parseObject(h parser, SyncNode tree,
			ParsedRow row, l token) throws ModelParseException {
		String field = null;
		try {
			if (token == null)
				parser.a();

			while (parser.a() != l.END_OBJECT) {
				field = parser.d();

				SyncNode node = tree.getChild(field);
				if (node != null) {
					parseField(parser, tree, row, field, node);
				} else {
					// Keys with no node are skipped together with their value.
					parser.a();
					parser.b();
				}
			}
		} catch (IOException e) {
			throw new ModelParseException(e,
					row.getTable().getTableClass(), field);
		}
	}

	private void parseField(h parser, SyncNode tree, ParsedRow row,
			String field, SyncNode node) throws IOException,
			ModelParseException {
		if (node.isLeafColumn()) {
			MetaColumn column = node.getColumn();
			
			l token = parser.a();

			// Non-null values are read by type. A JSON null stores false, zero or null depending
			// on the type instead.
			if (token != l.VALUE_NULL) {
				if (node.getCache() != null) {
					// A converter may fill several columns from one value.
					Map<MetaColumn, Object> answers = ((RowParser2)node.getCache()).parse(parser);
					for (Map.Entry<MetaColumn, Object> entry : answers.entrySet()) {
						row.putValue(entry.getKey(), entry.getValue());
					}
				}
				else {
				
					// switch on the column's data type code
					switch (column.getDataType()) {
					case 1:
						row.putValue(column, parser.k());
						break;
					case 6:
						char[] values = parser.f();
						// An empty value stores null; otherwise only the first char is kept.
						if (values.length > 0) {
							row.putValue(column, values[0]);
						} else {
							row.putValue(column, (Object) null);
						}
						break;
					case 7:
					case 10:
						// Non-string values are stored as re-serialized JSON text.
						if (token == l.VALUE_STRING) {
							row.putValue(column, parser.l());
						} else {
							StringBuilder builder = new StringBuilder();
							appendValue(builder, parser, row, token);
							row.putValue(column, builder.toString());
						}
						break;
					case 5:
						row.putValue(column, parser.j());
						break;
					case 4:
						row.putValue(column, parser.i());
						break;
					case 2:
						row.putValue(column, parser.g());
						break;
					case 3:
						row.putValue(column, parser.h());
						break;
					case 8:
						String value = parser.l();
						// The date pattern comes from the field's display name.
						String format = tree.getSyncInfo(field).getDisplayName();
		
						// When both end in 'Z', the value's last two characters are replaced by
						// "GMT+00:00" so the pattern's zone letter can parse it.
						if (value.endsWith("Z") && format.endsWith("Z")) {
							value = value.substring(0, value.length() -2) + "GMT+00:00";
						}
						// The Calendar is in GMT; the instant itself comes from the formatter.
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
				// Key values must be Long. They are registered with the store, and the row is
				// marked saved.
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
					getStore().registerId(column.getRelatedTable().getTableClass().getName(),
							(Long) row.getValue(column));
				}
			} else {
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
			// A grouping node parses its nested object into the same row.
			if (node.isTable()) {
				l token = parser.a();
				if (token != l.VALUE_NULL) {
					parseObject(parser, node, row, token);
				}
			}
			else {
				l token = parser.a();
				MetaColumn column = node.getColumn();
				if (token != l.VALUE_NULL) {
					// Parent columns hold one child row; other relations hold a group parsed as an
					// array. A JSON null stores a null child.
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
						row.putChildRow(node.getColumn(), (ParsedRow)null);
					} else {
						row.putChildGroup(node.getColumn(), (RowGroup)null);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds JSON text from the parser for string columns.
	 */
	private void appendValue(StringBuilder builder, h parser,
			ParsedRow row, l token) throws ModelParseException {
		switch (token) {
		case START_ARRAY:
			appendArray(parser, row, builder);
			break;
		case START_OBJECT:
			appendObject(parser, row, builder);
			break;
		default:
			try {
				builder.append(escapeJson(parser.l()));
			} catch (IOException err) {
				throw new ModelParseException(err, row
						.getTable().getTableClass());
			}
		}
	}

	private void appendArray(h parser, ParsedRow row,
			StringBuilder builder) throws ModelParseException {
		int i = 0;
		builder.append("[");
		try {
			while (parser.a() != l.END_ARRAY) {
				if (i > 0) {
					builder.append(",");
				}
				switch (parser.c()) {
				case START_ARRAY:
					appendArray(parser, row, builder);
					break;
				case START_OBJECT:
					appendObject(parser, row, builder);
					break;
				// appendValue only escapes, so quotes around strings are added here.
				case VALUE_STRING:
					builder.append("\"");
					appendValue(builder, parser, row,
							parser.c());
					builder.append("\"");
					break;
				default:
					appendValue(builder, parser, row,
							parser.c());
				}
				i++;
			}
		} catch (IOException err) {
			throw new ModelParseException(err, row.getTable()
					.getTableClass());
		}
		builder.append("]");
	}

	private void appendObject(h parser, ParsedRow row,
			StringBuilder builder) throws ModelParseException {
		int i = 0;
		builder.append("{");
		try {
			while (parser.a() != l.END_OBJECT) {
				if (i > 0) {
					builder.append(",");
				}
				String name = parser.d();
				// Key names are written without escaping.
				builder.append("\"").append(name).append("\"").append(":");
				l token = parser.a();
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
