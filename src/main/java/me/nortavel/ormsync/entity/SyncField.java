/*
 * Describes one synchronized field of an entity: the constructor reads its SyncedField annotation
 * and the provider's MetaColumn for the same field name, creates an optional converter, and works
 * out the column and id column names under the entity's naming style. Links to other fields of the
 * same entity are filled later by resolveReferences, which MetaEntity calls only after every field
 * is indexed. The cross-entity target is resolved lazily on the first getResolvedField call
 * through MetaEntity.forClass. Child and mapped fields get this field recorded as their owner.
 */
package me.nortavel.ormsync.entity;

import org.apache.commons.lang3.StringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.json.RowParser2;

public class SyncField {
    /**
     * Maps the keys of the annotation's mappedFields pairs to the fields they name; filled only
     * when a child field is declared.
     */
    private HashMap<String, SyncField> mappedFields = new HashMap<>();
    private MetaEntity entity;
    public static final String simpleName = SyncField.class.getSimpleName();
    private int flags;
    private Field field;
    private String column, idColumn;
    private MetaColumn metaColumn, referencedColumn;

    private SyncField sourceField, targetField, mappedField, resolvedField, childField, owner;
    private String displayName;
    private boolean generated, nullable, indexed, syncable;

    private String typeName, relationColumn;
    private SyncedField annotation;
    private String remoteName;
    private RowParser2 converter;
    private boolean resolved = false;

    public SyncField(MetaEntity entity, SyncedField fieldInfo, Field field) {
        this.flags = fieldInfo.flags();
        this.displayName = fieldInfo.dateFormat();
        this.field = field;
        // Made accessible here so later reflective reads and writes also work on private fields.
        this.field.setAccessible(true);
        this.entity = entity;
        // The MetaTable must hold a column for this field name, since the flags below read it
        // directly.
        this.metaColumn = MetaTable.getTable(entity.getEntityClass()).findColumnByName(field.getName());
        this.generated = metaColumn.isParentColumn();
        this.nullable = metaColumn.isChildrenColumn();
        this.typeName = fieldInfo.path();
        this.annotation = fieldInfo;
        String converterType = fieldInfo.converter();

        // For a primary key column the entity's cascadeMode class name replaces the field's own
        // converter; either way the class is created through its first declared constructor with
        // no arguments, and any checked reflective failure is rethrown unchecked.
        if(metaColumn.isPrimaryKey() || metaColumn.isPrimaryKeyAutoIncrement()) {
            converterType = entity.getCascadeMode();
        }
        if(StringUtils.isNotEmpty(converterType)) {
            try {
                Class<?> cls = Class.forName(converterType);
                Constructor<?> ctr = cls.getDeclaredConstructors()[0];
                ctr.setAccessible(true);
                converter = (RowParser2) ctr.newInstance();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        this.relationColumn = fieldInfo.key();
        this.indexed = fieldInfo.indexed();
        this.syncable = fieldInfo.syncable();
        // An explicit name of "id" maps to the entity's shadowTable value and leaves idColumn
        // null; a name like "author,author_key" gives column "author" and idColumn "author_key",
        // ignoring any further parts; any other name is used as given with a derived idColumn.
        String colName = fieldInfo.name();
        if(colName.length() > 0) {
            if (colName.equals("id")) {
                this.column = this.entity.getShadowTable();
            } else {
                this.column = fieldInfo.name();
                if (column.contains(",")) {
                    String[] split = column.split(",");
                    this.column = split[0];
                    this.idColumn = split[1];
                } else {
                    deriveIdColumn();
                }
            }
        } else {
            this.column = toColumnName(field.getName());
            deriveIdColumn();
        }
    }

    /**
     * Nullable fields, whose flag comes from the column's isChildrenColumn, get plural id names.
     * Underscore style: "categories" gives "category_ids", "tags" drops its last letter to give
     * "tag_ids", and a non-nullable "owner" gives "owner_id"; camel style gives "categoryIds",
     * "tagIds" and "ownerId".
     */
    private void deriveIdColumn() {
        if(entity.getIdColumn().equals("naming_style_lower_underscores")) {
            if(isNullable()) {
                if(column.endsWith("ies")) {
                    this.idColumn = column.substring(0, column.length() - 3) + "y_ids";
                } else {
                    this.idColumn = column.substring(0, column.length() - 1) + "_ids";
                }
            } else {
                this.idColumn = this.column + "_id";
            }
        } else {
            if (isNullable()) {
                if(this.column.endsWith("ies")) {
                    this.idColumn = column.substring(0, column.length() - 3) + "yIds";
                } else {
                    this.idColumn = column.substring(0, column.length() - 1) + "Ids";
                }
            } else {
                this.idColumn = this.column + "Id";
            }
        }
    }

    /**
     * Needs the entity's name index complete. The remote name, the mapped, source and target
     * fields and the referenced column are set only for syncable fields, and a name with no
     * matching field leaves its link null.
     */
    public void resolveReferences() {
        if(this.syncable) {
            this.remoteName = this.annotation.remoteName();
            if (this.annotation.mappedField().length() > 0) {
                this.mappedField = this.entity.findByFieldName(annotation.mappedField());
            }
            if (this.annotation.referencedColumn().length() > 0) {
                this.referencedColumn = this.entity.getMetaTable().findColumnByName(annotation.referencedColumn());
            }
            if (this.annotation.sourceField().length() > 0) {
                this.sourceField = this.entity.findByFieldName(annotation.sourceField());
            }
            if (this.annotation.targetField().length() > 0) {
                this.targetField = this.entity.findByFieldName(annotation.targetField());
            }
        }
        if (this.annotation.childField().length() > 0) {
            // The childField name must match a field of this entity, otherwise setting its owner
            // throws NullPointerException.
            this.childField = entity.findByFieldName(this.annotation.childField());
            this.childField.owner = this;
        }
        if (this.childField != null) {
            // mappedFields must then hold comma-separated key:fieldName pairs;
            // "title:mTitle,date:mDate" maps title and date to those fields, each now owned by
            // this one. A pair without a colon, or one naming an unknown field, throws.
            String[] splits = this.annotation.mappedFields().split(",");
            for (String split : splits) {
                String key = split.split(":")[0];
                String value = split.split(":")[1];
                SyncField val = this.entity.findByFieldName(value);
                val.owner = this;
                this.mappedFields.put(key, val);
            }
        }

    }

    /**
     * Finds the column named relationColumn in the table this field's column relates to, then that
     * column's SyncField in the related class's MetaEntity. resolved is set even when
     * relationColumn is empty, so once a call completes, later calls return the stored result,
     * possibly null.
     */
    private void resolveTarget() {
        if(StringUtils.isNotEmpty(this.relationColumn)) {
            MetaColumn column = this.metaColumn.getRelatedTable().findColumnByName(relationColumn);
            MetaEntity entity1 = MetaEntity.forClass(column.getMetaTable().getTableClass());
            this.resolvedField = entity1.findByFieldName(column.getFieldName());
        }
        resolved = true;
    }

    /**
     * A leading lowercase "m" followed by an uppercase letter is dropped. Underscore style turns
     * "mOwnerName" into "owner_name"; camel style lowercases only the first character, giving
     * "ownerName".
     */
    private String toColumnName(String fieldName) {
        if(this.entity.getIdColumn().equals("naming_style_lower_underscores")) {
            if(fieldName.length() > 1 && fieldName.startsWith("m") && Character.isUpperCase(fieldName.charAt(1))) {
                fieldName = fieldName.substring(1);
            }
            StringBuilder sb = new StringBuilder();
            // Underscore example: mHTTPCode drops the m to become HTTPCode, and each capital after
            // the first gains a leading underscore, giving h_t_t_p_code.
            for (int i = 0, length = fieldName.length(); i < length; i++) {
                char ch = fieldName.charAt(i);
                if (Character.isUpperCase(ch)) {
                    if (i > 0) sb.append('_');
                    ch = Character.toLowerCase(ch);
                }
                sb.append(ch);
            }
            return sb.toString();
        } else {
            if(fieldName.length() > 1 && fieldName.startsWith("m") && Character.isUpperCase(fieldName.charAt(1))) {
                fieldName = fieldName.substring(1);
            }
            StringBuilder sb = new StringBuilder();
            // Camel style changes only the first character, so "UserName" becomes "userName" and
            // inner capitals stay.
            for (int i = 0, length = fieldName.length(); i < length; i++) {
                char ch = fieldName.charAt(i);
                if (Character.isUpperCase(ch) && i == 0) {
                    ch = Character.toLowerCase(ch);
                }
                sb.append(ch);
            }
            return sb.toString();

        }
    }

    @Override
    public String toString(){
        return entity.getEntityClass().getSimpleName()+"-"+field.getName();
    }

    public Field getField() {
        return field;
    }

    public String getColumn() {
        return column;
    }

    public String getIdColumn() {
        return idColumn;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * True only when every bit of flag is set: with flags 0b0110, hasFlag(0b0010) is true and
     * hasFlag(0b0011) is false; hasFlag(0) is always true.
     */
    public boolean hasFlag(int flag) {
        return (this.flags & flag) == flag;
    }

    public String getDisplayName() {
        return displayName;
    }

    public MetaEntity getEntity() {
        return entity;
    }

    public boolean isGenerated() {
        return generated;
    }

    public MetaColumn getMetaColumn() {
        return metaColumn;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isSyncable() {
        return syncable;
    }

    public boolean isIndexed() {
        return indexed;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public boolean isNullable() {
        return nullable;
    }

    public SyncField getOwner() {
        return owner;
    }

    public SyncField getChildField() {
        return childField;
    }

    public HashMap<String, SyncField> getMappedFields() {
        return mappedFields;
    }

    public MetaColumn getReferencedColumn() {
        return referencedColumn;
    }

    public SyncField getSourceField() {
        return sourceField;
    }

    public SyncField getTargetField() {
        return targetField;
    }

    public RowParser2 getConverter() {
        return converter;
    }

    public SyncField getResolvedField() {
        // The first call runs the cross-entity lookup, which needs the MetaEntity registry loaded.
        if(!resolved) {
            resolveTarget();
        }
        return resolvedField;
    }
}
