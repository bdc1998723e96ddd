/*
 * Turns a where clause with ? placeholders and an argument array into SQL plus string arguments
 * for SQLite. A null argument after =, ==, != or <> becomes IS NULL or IS NOT NULL with no
 * placeholder. Collections expand to a parenthesised list of placeholders, byte arrays are written
 * inline as hex literals, and other values are converted by ValueUtils. A null clause leaves both
 * sql and args null.
 */
package me.nortavel.ormprovider.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.nortavel.ormprovider.parsing.BlobParser;
import me.nortavel.ormprovider.parsing.ValueUtils;

public class WhereClause {
    String sql = null;
    String[] args = null;

    public WhereClause(String where,  Object[] whereArguments){
        if(where != null) {
            int count = 0;

            int pos = 0;
            // Counts every ? in the text; the count must equal the length of the argument array.
            while ((pos = where.indexOf("?", pos)) >= 0) {
                count++;
                pos++;
            }

            if ((count > 0 && whereArguments == null) || (whereArguments != null && count != whereArguments.length)) {
                throw new RuntimeException("Invalid number of arguments for the WHERE clause \"" + where + "\", check the questionmarks");
            }

            StringBuilder sb = new StringBuilder();
            List<String> argList = new ArrayList<String>();
            // split drops trailing empty pieces, so a clause ending in ? yields exactly count
            // pieces, and one with text after its last ? yields count + 1.
            String[] whereList = where.split("\\?");

            for (int i = 0; i < count; i++) {
                if (whereArguments[i] == null) {
                    // null arguments turn comparisons into IS NULL / IS NOT NULL
                    String cond = whereList[i];
                    // Trailing spaces are stripped so the operator check sees the operator itself.
                    while (cond.endsWith(" ")) {
                        cond = cond.substring(0, cond.length() - 1);
                    }
                    sb.append(" ");
                    // == and != are tested before =, and >= and <= are excluded, because they also
                    // end with =. Example: " AND b = " with a null argument becomes " AND b IS
                    // NULL".
                    if (cond.endsWith("==")) {
                        sb.append(cond.substring(0, cond.length() - 2).trim());
                        sb.append(" IS NULL");
                    } else if (cond.endsWith("!=")) {
                        sb.append(cond.substring(0, cond.length() - 2).trim());
                        sb.append(" IS NOT NULL");
                    } else if (cond.endsWith("=") && !cond.endsWith(">=") && !cond.endsWith("<=")) {
                        sb.append(cond.substring(0, cond.length() - 1).trim());
                        sb.append(" IS NULL");
                    } else if (cond.endsWith("<>")) {
                        sb.append(cond.substring(0, cond.length() - 2).trim());
                        sb.append(" IS NOT NULL");
                    } else {
                        // Other operators, such as >= or LIKE, keep the placeholder and pass the
                        // null through ValueUtils.
                        sb.append(whereList[i]);
                        sb.append("?");
                        String string = ValueUtils.toDbString(whereArguments[i]);
                        argList.add(string);
                    }
                } else {
                    sb.append(whereList[i]);
                    Class<?> type = whereArguments[i].getClass();
                    if (type.isArray() && type.getComponentType() != Byte.TYPE) {
                        throw new RuntimeException("Non byte arrays are not allowed as parameters for the where-clause. Use List instead (hint: Arrays.asList).");
                    }

                    // Example: the list [1, null, 3] adds (?,?) with args 1 and 3. Nulls are
                    // dropped, and an empty list gives ().
                    if (Collection.class.isAssignableFrom(type)) {
                        Collection<?> randomAccess;
                        randomAccess = (Collection<?>) whereArguments[i];
                        List<String> newList = new ArrayList<String>();
                        for (Object obj : randomAccess) {
                            if (obj != null) {
                                newList.add(obj.toString());
                            }
                        }
                        if (newList.size() > 0) {
                            for (int j = 0; j < newList.size(); j++) {
                                if (j == 0) {
                                    sb.append('(');
                                }
                                sb.append("?");
                                if (j < newList.size() - 1) {
                                    sb.append(',');
                                }
                                if (j == newList.size() - 1) {
                                    sb.append(')');
                                }
                            }
                        } else {
                            sb.append("()");
                        }

                        argList.addAll(newList);
                    } else if (byte[].class.isAssignableFrom(type)) {
                        // A byte array adds no argument; its bytes are written straight into the
                        // SQL.
                        sb.append(BlobParser.toHexLiteral((byte[]) whereArguments[i]));
                    } else {
                        sb.append("?");
                        String string = ValueUtils.toDbString(whereArguments[i]);
                        argList.add(string);
                    }
                }
            }

            // Appends the text after the last ?, when there is any.
            if (count < whereList.length) {
                sb.append(whereList[whereList.length - 1]);
            }

            sql = sb.toString();
            args = new String[argList.size()];
            for (int i = 0; i < argList.size(); i++) {
                args[i] = argList.get(i);
            }

        }
    }

    public String getSql() {
        return sql;
    }

    public String[] getArgs() {
        return args;
    }
}
