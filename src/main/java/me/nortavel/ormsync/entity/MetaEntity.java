/*
 * Builds, once per annotated class, a reflective description of a synchronized entity: settings
 * read from its SyncedModel annotation plus one SyncField per SyncedField-annotated field, sorted
 * into key, syncable, relation and file lists and indexed by field name, column and id column.
 * loadEntities fills the shared static registry, and forClass reads from it, falling back to a
 * registered subclass. The constructor must set the entity-level settings before building fields,
 * index every field before resolving references, and only then look up the parent field, because
 * each step reads what the step before it produced.
 */
package me.nortavel.ormsync.entity;

import org.apache.commons.lang3.StringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.meta.TableRegistry;
import me.nortavel.ormprovider.util.AnnotatedFields;
import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.json.RowHandler;

public class MetaEntity {
    /**
     * Shared registry keyed by annotated class; it stays null until loadEntities runs, so forClass
     * needs that call first.
     */
    static Map<Class<?>, MetaEntity> entities;
    /**
     * Three lookups over the same SyncField objects; a later field with an equal name, column or
     * id column replaces the earlier entry.
     */
    private HashMap<String, SyncField> fieldsByFieldName = new HashMap<>(), fieldsByColumn = new HashMap<>(), fieldsByIdColumn = new HashMap<>();

    private Class<?> entityClass;

    private String tableName, rowSource, groupName, shadowTable, cascadeMode, sortOrder, scope, versionField;
    private String relations, objectKey, cascadeRelations;
    private boolean refreshOnCreate, replaceWithNewest;
    private SyncField primaryKeyField, parentField;
    private final String schemaPrefix, idColumn;
    private String sequenceName;
    private String endpoint;
    private final RowHandler syncHandler;
    private int syncMode;
    private boolean locked, readOnly, softDelete;
    private List<SyncField> allFields, keyFields, syncFields, relationFields, fileFields;

    public MetaEntity(Class<?> entityClass) {
        SyncedModel info = entityClass.getAnnotation(SyncedModel.class);
        this.entityClass = entityClass;
        // Takes the first non-empty of path, endpoint and url, or the empty string if all are
        // empty; the endpoint starts out equal to it.
        this.tableName = firstOf(info.path(), info.endpoint(), info.url());
        this.schemaPrefix = info.schemaPrefix();
        this.sequenceName = info.sequenceName();
        this.endpoint = tableName;
        this.rowSource = info.rowSource();
        this.groupName = info.groupName();
        this.shadowTable = info.idField();
        this.cascadeMode = info.idConverter();
        // Whichever of fields, includes, relations and relationField is first non-empty wins, and
        // that one value serves both getObjectRelations and getListRelations.
        this.relations = firstOf(info.fields(), info.includes(), info.relations(), info.relationField());
        this.objectKey = firstOf(info.rootKey(), info.responseKey());
        this.cascadeRelations = info.cascadeRelations();
        this.refreshOnCreate = info.refreshOnCreate();
        this.replaceWithNewest = info.replaceWithNewest();
        // The handler class is loaded by name, and its first declared constructor is made
        // accessible and invoked with no arguments, so that constructor must take none; any
        // checked reflective failure is rethrown unchecked and stops construction.
        if(StringUtils.isNotEmpty(info.syncHandler())) {
            try {
                Class<?> cls = Class.forName(info.syncHandler());
                Constructor<?> ctr = cls.getDeclaredConstructors()[0];
                ctr.setAccessible(true);
                syncHandler = (RowHandler) ctr.newInstance();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        } else {
            syncHandler = null;
        }

        this.syncMode = info.syncMode();
        this.sortOrder = info.rootElement();
        this.locked = info.locked();
        this.readOnly = info.readOnly();
        this.scope = info.scope();
        this.idColumn = info.namingStyle();
        this.versionField = info.contentType();
        this.softDelete = info.softDelete();

        allFields = new ArrayList<>();
        keyFields = new ArrayList<>();
        syncFields = new ArrayList<>();
        relationFields = new ArrayList<>();
        fileFields = new ArrayList<>();
        // Each SyncField constructor reads this entity's shadowTable, cascadeMode and idColumn, so
        // those must already be assigned above.
        Map<Field, SyncedField> map = AnnotatedFields.getAnnotatedFields(entityClass, Object.class, SyncedField.class);
        for (Map.Entry<Field, SyncedField> entry : map.entrySet()) {
            Field field = entry.getKey();
            SyncedField fieldInfo = entry.getValue();
            SyncField syncField = new SyncField(this, fieldInfo, field);
            allFields.add(syncField);
            // The field whose name equals the annotation's primaryKeyField is what getParent
            // returns; an empty primaryKeyField matches nothing.
            if(info.primaryKeyField().length() > 0 && field.getName().equals(info.primaryKeyField())) {
                this.primaryKeyField = syncField;
            }
            // Key fields are a subset of syncable fields, so an indexed field that is not syncable
            // is kept only in allFields.
            if(syncField.isSyncable()) {
                syncFields.add(syncField);
                if (syncField.isIndexed()) {
                    keyFields.add(syncField);
                }
            }
            // A field counts as a relation when its annotation path is non-empty, whether or not
            // it is syncable.
            if(StringUtils.isNotEmpty(syncField.getTypeName())) {
                relationFields.add(syncField);
            }
            if(fieldInfo.isUrl() && fieldInfo.cacheContent()) {
                fileFields.add(syncField);
            }
        }

        //index fields by field name, column and id column
        for (SyncField field : allFields) {
            // Indexing must finish for every field before references are resolved, because
            // resolveReferences finds other fields by name through findByFieldName.
            fieldsByFieldName.put(field.getField().getName(), field);
            fieldsByColumn.put(field.getColumn(), field);
            fieldsByIdColumn.put(field.getIdColumn(), field);
        }

        //resolve references
        for (SyncField field : allFields) {
            // Resolving in a second pass lets a field point at any other field of the entity,
            // declared before or after it.
            field.resolveReferences();
        }

        // parentField is the SyncField named by the MetaTable's primary key column; it stays null
        // when there is no such column or no field matches its name.
        if(getMetaTable().getPrimaryKeyColumn() != null) {
            SyncField parent = findByFieldName(getMetaTable().getPrimaryKeyColumn().getFieldName());
            if(parent != null) {
                parentField = parent;
            }
        }
    }

    /**
     * Matches on the name alone, not on the declaring class.
     */
    public SyncField findByField(Field field){
        return findByFieldName(field.getName());
    }

    public SyncField findByColumn(String column){
        return fieldsByColumn.get(column);
    }


    public SyncField findByFieldName(String fieldName){
        return fieldsByFieldName.get(fieldName);
    }

    @SuppressWarnings("unchecked")
    public static MetaEntity forClass(Class<?> type){
        MetaEntity v =  entities.get(type);
        if(v == null) {
            Class<?> entityClass = TableRegistry.findRegisteredSubclass(type, true);
            if (entityClass == null) {
                throw new NullPointerException("The class "+type.getName()+" was not loaded in the database. Please add it to your config class and use the SyncEntity annotation");
            }
            v = forClass(entityClass);
        }
        return v;
    }

    /**
     * Synchronized and effective once: the first call builds the registry from the classes
     * carrying SyncedModel, skipping the rest, and later calls only log the existing count, even
     * for a different list.
     */
    public static synchronized void loadEntities(List<Class<?>> classes) {
        if(entities == null) {
            entities = new HashMap<>();
            for (Class<?> cls : classes) {
                if (cls.getAnnotation(SyncedModel.class) != null) {
                    MetaEntity metaEntity = new MetaEntity(cls);
                    entities.put(cls, metaEntity);
                }
            }
            LogUtils.logInfo("MetaEntity", "MetaEntities loaded: " + entities.size());
        } else {
            LogUtils.logInfo("MetaEntity", entities.size() + " MetaEntities were already loaded.");
        }
    }

    public List<SyncField> getKeyFields() {
        return keyFields;
    }

    public List<SyncField> getSyncFields() {
        return syncFields;
    }

    public List<SyncField> getAllFields() {
        return allFields;
    }

    public String getPath() {
        return tableName;
    }

    public String getPathSuffix() {
        return schemaPrefix;
    }

    public String getSequenceName() {
        return sequenceName;
    }

    public String getShadowTable() {
        return shadowTable;
    }

    /**
     * Returns the field matched by the annotation's primaryKeyField name, not parentField.
     */
    public SyncField getParent() {
        return primaryKeyField;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }

    public MetaTable<?> getMetaTable() {
        return MetaTable.getTable(entityClass);
    }

    public int getSyncMode() {
        return syncMode;
    }


    public String getSortOrder() {
        return sortOrder;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public String getScope() {
        return scope;
    }

    public String getIdColumn() {
        return idColumn;
    }

    public String getRowSource() {
        return rowSource;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getVersionField() {
        return versionField;
    }

    public SyncField getParentField() {
        return parentField;
    }

    public String getCascadeMode() {
        return cascadeMode;
    }

    public boolean isSoftDelete() {
        return softDelete;
    }

    public boolean isLocked() {
        return locked;
    }

    public RowHandler getSyncHandler() {
        return syncHandler;
    }

    public String getObjectRelations() {
        return relations;
    }

    public String getListRelations() {
        return relations;
    }

    public String getObjectKey() {
        return objectKey;
    }

    /**
     * Same value as getObjectKey: rootKey, or responseKey when rootKey is empty.
     */
    public String getListKey() {
        return objectKey;
    }

    public String getCascadeRelations() {
        return cascadeRelations;
    }

    public boolean isRefreshOnCreate() {
        return refreshOnCreate;
    }

    public boolean isReplaceWithNewest() {
        return replaceWithNewest;
    }

    public List<SyncField> getFileFields() {
        return fileFields;
    }

    /**
     * Returns the first non-empty value, or "" when all are empty.
     */
    private static String firstOf(String... values) {
        // For example firstOf("", "users", "items") returns "users"; annotation members cannot be
        // null, so every value has a length.
        for (String value : values) {
            if (value.length() > 0) {
                return value;
            }
        }
        return "";
    }
}
