/*
 * Keeps a process-wide cache of MetaTable instances, indexed both by class and by class name,
 * filled either in bulk through registerTables or lazily when getTable meets an unregistered
 * class. Lazy registration builds the requested table, collects its related tables through
 * TableMigrator, stores them all and then runs initializeTables over the whole set, so relations
 * resolve across tables. A requested class that is a superclass of a registered temporary table
 * class is served that temporary class's table instead of getting its own.
 */
package me.nortavel.ormprovider.meta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nortavel.ormprovider.exception.FieldRuntimeException;
import me.nortavel.ormprovider.util.TableMigrator;

public class TableRegistry {
    /**
     * Keys are fully qualified class names, the same strings getTable(String, boolean) passes to
     * Class.forName.
     */
    protected static final Map<String, MetaTable<?>> tablesByName = Collections.synchronizedMap(new HashMap<String, MetaTable<?>>());
    protected static final Map<Class<?>, MetaTable<?>> tablesByClass = Collections.synchronizedMap(new HashMap<Class<?>, MetaTable<?>>());
    /**
     * Classes whose annotation sets inheritsTable; findRegisteredSubclass scans them.
     */
    protected static final List<Class<?>> temporaryTableClasses = Collections.synchronizedList(new ArrayList<Class<?>>());

    /**
     * On a miss the name is loaded as a class, so an unknown name throws a RuntimeException
     * wrapping ClassNotFoundException; a null table is not cached, and the final lookup then
     * returns null.
     */
    public synchronized static <T> MetaTable<? extends T> getTable(String tableName, boolean createIfNecessary) {
        if (!tablesByName.containsKey(tableName)) {
            try {
                MetaTable<T> table = (MetaTable<T>) getTable(Class.forName(tableName), createIfNecessary);
                if (table != null) {
                    tablesByName.put(tableName, table);
                }
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        return (MetaTable<T>) tablesByName.get(tableName);
    }

    /**
     * Tries the existing entry first, then a registered temporary subclass whose table is also
     * stored under this class and its name, then full registration when createIfNecessary is true;
     * otherwise the result is null.
     */
    public synchronized static <T> MetaTable<? extends T> getTable(Class<T> tableClass, boolean createIfNecessary) {
        if (!isRegistered(tableClass)) {
            Class<?> tempClass = findRegisteredSubclass(tableClass, false);
            if (tempClass != null) {
                tablesByClass.put(tableClass, tablesByClass.get(tempClass));
                tablesByName.put(tableClass.getName(), tablesByClass.get(tempClass));
            } else if (createIfNecessary) {
                registerWithRelated(tableClass);
            }
        }
        return (MetaTable<T>) tablesByClass.get(tableClass);
    }

    public static boolean isRegistered(Class<?> tableClass) {
        return tablesByClass.containsKey(tableClass);
    }

    /**
     * Every table is stored before initializeTables runs, so relations between classes in the list
     * resolve whatever the list order; initialization runs outside the lock.
     */
    public static void registerTables(List<Class<?>> classes) {
        List<MetaTable<?>> tables = new ArrayList<MetaTable<?>>(classes.size());
        synchronized (tablesByClass) {
            for (Class<?> clazz : classes) {
                MetaTable<?> table = new MetaTable(clazz);
                tablesByClass.put(clazz, table);
                tablesByName.put(clazz.getName(), table);
                tables.add(table);
                if (table.isTemporary()) {
                    temporaryTableClasses.add(table.getTableClass());
                }
            }
        }
        initializeTables(tables);
    }

    /**
     * Runs three passes: every table's columns are prepared before any table resolves relations,
     * which may append columns to another table. The last pass sorts the columns and throws
     * FieldRuntimeException for any parent or children column left without a partner column.
     */
    static public void initializeTables(Collection<MetaTable<?>> tables) {
        for (MetaTable<?> metaTable : tables) {
            metaTable.prepareColumns();
        }
        for (MetaTable<?> metaTable : tables) {
            metaTable.resolveRelations();
        }
        for (MetaTable<?> metaTable : tables) {
            metaTable.buildSortedColumns();
            for (MetaColumn metaColumn : metaTable.getMetaColumns()) {
                if (metaColumn.getRelatedColumn() == null) {
                    if (metaColumn.isParentColumn()) {
                        throw new FieldRuntimeException(metaColumn, "cannot determine related child field in class " + metaTable.getTableClass().getName());
                    } else if (metaColumn.isChildrenColumn()) {
                        throw new FieldRuntimeException(metaColumn, "cannot determine related parent field in class " + metaColumn.getFieldType().getName());
                    }
                }
            }
        }
    }

    /**
     * Each class must already be registered, since the table looked up for it is dereferenced.
     */
    public static void markUseTableNameInUri(Collection<Class<?>> classes) {
        synchronized (tablesByClass) {
            for (Class<?> clazz : classes) {
                MetaTable<?> metaTable = tablesByClass.get(clazz);
                metaTable.setUseTableNameInUri(true);
            }
        }
    }

    /**
     * The unregistered root is passed to collectTables; all collected tables are stored under the
     * lock and then initialized together.
     */
    private static void registerWithRelated(Class<?> tableClass) {
        MetaTable root = new MetaTable(tableClass);
        List<MetaTable<?>> relatedTables = TableMigrator.collectTables(root, false);
        synchronized (tablesByClass) {
            for (MetaTable table : relatedTables) {
                tablesByClass.put(table.getTableClass(), table);
                tablesByName.put(table.getTableClass().getName(), table);
            }
        }
        initializeTables((Collection) relatedTables);
    }

    /**
     * Walks the superclass chain of each temporary class. For example, with temporary class Temp
     * extending Base, a request for Base returns Temp, but only while Base is unregistered, unless
     * includeAlreadyRegistered is true.
     */
    public static <T> Class<? extends T> findRegisteredSubclass(Class<T> tableClass, boolean includeAlreadyRegistered) {
        synchronized (temporaryTableClasses) {
            for (Class<?> temporaryTableClass : temporaryTableClasses) {
                Class tempClass = temporaryTableClass.getSuperclass();
                while (tempClass != null) {
                    if (includeAlreadyRegistered || !tablesByClass.containsKey(tempClass)) {
                        if (tempClass == tableClass) {
                            return (Class<? extends T>) temporaryTableClass;
                        }
                    }
                    tempClass = tempClass.getSuperclass();
                }
            }
        }
        return null;
    }
}
