/*
 * Holds one foreign-key mapping as a mutable, serializable bean: the local field, the relation
 * kind, the referenced table, column, class and field, and the delete, update and save actions.
 * Values come from the setters or the relation constructor. The three actions start as DO_NOTHING,
 * while the relation and the names start null. Equality compares every property except the save
 * action.
 */
package obnotor.jdbc.key;

import java.io.Serializable;

import obnotor.Obnotor;

/**
 * 外鍵映射關係，表列關係正確映射，相反則外鍵可能會收到限制
 * 
 *
 */
public class ForeignKey extends Obnotor implements Serializable {

    private static final long serialVersionUID = -5065332772390599912L;

    /**
     * 子類別指定school，則為school.xxx
     */
    private String localFieldName;

    /**
     *         事實關係
     */
    private FK_Realtion fkRelation;

    /**
     * Table and column of the referenced side; together with fkClass and fkFieldName they identify
     * the target of the key.
     */
    private String fkTableName;

    private String fkColumnName;

    private Class<?> fkClass;

    /**
     * 子類別指定school，則為course.school
     */
    private String fkFieldName;

    /**
     *         外鍵參與更新限制之條件判斷
     */
    private FK_On_Update fkOnUpdate = FK_On_Update.DO_NOTHING;

    /**
     *         外鍵參與身分判別和刪除限制之條件判斷
     */
    private FK_On_Delete fkOnDelete;

    /**
     *         查找同時是否包含儲存參照資料
     */
    private FK_On_Save fkOnSave;

    /**
     * Sets the delete and save actions to DO_NOTHING; the update action gets the same value from
     * its field initializer, while the relation and every name stay null until set.
     */
    public ForeignKey() {
        this.fkOnDelete = FK_On_Delete.DO_NOTHING;
        this.fkOnSave = FK_On_Save.DO_NOTHING;
    }

    /**
     * Calls the no-argument constructor first so the three action defaults are in place before the
     * relation is stored.
     */
    public ForeignKey(FK_Realtion fkRelation) {
        this();
        this.fkRelation = fkRelation;
    }

    public String getFkTableName() {
        return fkTableName;
    }

    public void setFkTableName(String fkTableName) {
        this.fkTableName = fkTableName;
    }

    public String getFkColumnName() {
        return fkColumnName;
    }

    public void setFkColumnName(String fkColumnName) {
        this.fkColumnName = fkColumnName;
    }

    public Class<?> getFkClass() {
        return fkClass;
    }

    public void setFkClass(Class<?> fkClass) {
        this.fkClass = fkClass;
    }

    public String getFkFieldName() {
        return fkFieldName;
    }

    public void setFkFieldName(String fkFieldName) {
        this.fkFieldName = fkFieldName;
    }

    public FK_On_Delete getFkOnDelete() {
        return fkOnDelete;
    }

    public void setFkOnDelete(FK_On_Delete fkOnDelete) {
        this.fkOnDelete = fkOnDelete;
    }

    public FK_On_Update getFkOnUpdate() {
        return fkOnUpdate;
    }

    public void setFkOnUpdate(FK_On_Update fkOnUpdate) {
        this.fkOnUpdate = fkOnUpdate;
    }

    public FK_On_Save getFkOnSave() {
        return fkOnSave;
    }

    public void setFkOnSave(FK_On_Save fkOnSave) {
        this.fkOnSave = fkOnSave;
    }

    public FK_Realtion getFkRelation() {
        return fkRelation;
    }

    public void setFkRelation(FK_Realtion fkRelation) {
        this.fkRelation = fkRelation;
    }

    public String getLocalFieldName() {
        return localFieldName;
    }

    public void setLocalFieldName(String localFieldName) {
        this.localFieldName = localFieldName;
    }

    /**
     * Compares the referenced class, field, table and column, the local field, and the delete,
     * update and relation values through Obnotor.assertEqual, returning false at the first
     * mismatch. fkOnSave is not compared, so keys that differ only in save behaviour are equal.
     * Any argument that is not a ForeignKey, null included, gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ForeignKey) {
            ForeignKey foreignKey = (ForeignKey) obj;
            if (!Obnotor.assertEqual(this.getFkClass(), foreignKey.getFkClass())) {
                return false;
            }
            if (!Obnotor.assertEqual(this.getFkFieldName(), foreignKey.getFkFieldName())) {
                return false;
            }
            if (!Obnotor.assertEqual(this.getFkTableName(), foreignKey.getFkTableName())) {
                return false;
            }
            if (!Obnotor.assertEqual(this.getFkColumnName(), foreignKey.getFkColumnName())) {
                return false;
            }

            if (!Obnotor.assertEqual(this.getLocalFieldName(), foreignKey.getLocalFieldName())) {
                return false;
            }
            if (!Obnotor.assertEqual(this.getFkOnDelete(), foreignKey.getFkOnDelete())) {
                return false;
            }
            if (!Obnotor.assertEqual(this.getFkOnUpdate(), foreignKey.getFkOnUpdate())) {
                return false;
            }
            if (!Obnotor.assertEqual(this.getFkRelation(), foreignKey.getFkRelation())) {
                return false;
            }
            return true;
        }
        return false;
    }
}
