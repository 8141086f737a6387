/*
 * Base of persistent entities: it declares the mapped primary key and the audit columns for
 * creation and update time and user, with their getters and setters. The no-arg constructor can
 * pre-fill id from the shared static pkGenerator, picking the value by the entity's resolved
 * generic id type. Both constructors stamp createDate and updateDate with the current time.
 */
package obnotor.web.mvc;

import java.io.Serializable;
import java.util.Date;

import obnotor.Obnotor;
import obnotor.jdbc.DataEntity;
import obnotor.jdbc.annotation.Column;
import obnotor.jdbc.annotation.PrimaryKey;
import obnotor.jdbc.key.PK_Generator;
import obnotor.text.ObnotorText;
import obnotor.util.ClassUtils;
import obnotor.util.GenericsUtils;
import obnotor.util.UtilException;
import obnotor.web.log4j.ObnotorLogger;

/**
 * 落地物件(資料實體)超類,所有實體類繼承此類
 *
 */
public class BaseEntity<T extends Serializable> extends DataEntity {
    private static final long serialVersionUID = -9196838914534744412L;
    private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(BaseEntity.class);

    /**
     * Shared by all entities; while it is null, the no-arg constructor leaves id unset.
     */
    protected static PK_Generator pkGenerator;

    @PrimaryKey
    @Column(name = "id", isNullAble = false, comment = "流水號")
    public T id;

    @Column(name = "createDate", isNullAble = true, type = obnotor.jdbc.Column.DataType.TIMESTAMP, mappingClass = Date.class, comment = "創建時間")
    public Date createDate;

    @Column(name = "updateDate", isNullAble = true, type = obnotor.jdbc.Column.DataType.TIMESTAMP, mappingClass = Date.class, comment = "更新時間")
    public Date updateDate;

    @Column(name = "createUser", isNullAble = true, type = obnotor.jdbc.Column.DataType.VARCHAR, mappingClass = String.class, comment = "創建人")
    public String createUser;

    @Column(name = "updateUser", isNullAble = true, type = obnotor.jdbc.Column.DataType.VARCHAR, mappingClass = String.class, comment = "更新人")
    public String updateUser;

    public BaseEntity() {
	super();
	if (pkGenerator != null) {
	    try {
		// The resolved id type decides the value. With TIMEMILLIS a String id gets the millisecond
		// count as text and a Long id gets it as a Long. With UUID only a String id is filled. Any
		// other type or strategy leaves id untouched.
		Class<?> genericTypeCls = GenericsUtils.getSuperClassGenricType(getClass());
		switch (pkGenerator) {
		case UUID:
		    if (genericTypeCls == String.class) {
			ClassUtils.setFieldValue(this, "id", ObnotorText.getUUID());
		    }
		    break;
		case TIMEMILLIS:
		    if (genericTypeCls == String.class) {
			ClassUtils.setFieldValue(this, "id", String.valueOf(System.currentTimeMillis()));
		    } else if (genericTypeCls == Long.class) {
			ClassUtils.setFieldValue(this, "id", Long.valueOf(System.currentTimeMillis()));
		    }
		    break;
		default:
		    break;
		}
	    } catch (UtilException ex) {
		obnotorLogger.error(ex.getLocalizedMessage(), ex);
		throw new RuntimeException(ex);
	    }
	}
	this.createDate = new Date();
	this.updateDate = new Date();
    }

    /**
     * Passes id to DataEntity and skips pkGenerator entirely.
     */
    public BaseEntity(T id) {
	super(id);
	this.createDate = new Date();
	this.updateDate = new Date();
    }

    public T getId() {
	return id;
    }

    public void setId(T id) {
	this.id = id;
    }

    public Date getCreateDate() {
	return createDate;
    }

    public void setCreateDate(Date createDate) {
	this.createDate = createDate;
    }

    public Date getUpdateDate() {
	return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
	this.updateDate = updateDate;
    }

    public String getCreateUser() {
	return createUser;
    }

    public void setCreateUser(String createUser) {
	this.createUser = createUser;
    }

    public String getUpdateUser() {
	return updateUser;
    }

    public void setUpdateUser(String updateUser) {
	this.updateUser = updateUser;
    }

}
