/*
 * Generic data access for one entity class, resolved from the subclass's generic type into
 * entityCls. Each operation opens a TableOperator for that class on the shared static dbo,
 * performs one query or write and rethrows any failure unchanged. It closes the statement and
 * connection in finally, so no operator outlives a call. Writes stamp audit fields from the user
 * in the current request's session, reached through WebContext, so those methods need an active
 * request.
 */
package obnotor.web.mvc;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import obnotor.Obnotor;
import obnotor.jdbc.DataBaseOperator;
import obnotor.jdbc.TableOperator;
import obnotor.jdbc.sql.Condition;
import obnotor.jdbc.sql.Ordinal;
import obnotor.util.GenericsUtils;
import obnotor.web.Page;
import obnotor.web.context.WebContext;

public abstract class BaseService<T extends BaseEntity<F>, F extends Serializable> implements Service<T, F> {

    /**
     * Static and shared by every service; it must be assigned before any operation, since each
     * method dereferences it.
     */
    protected static DataBaseOperator dbo;

    public BaseService() {
	super();
    }

    protected Class<T> getEntityCls() {
	return entityCls;
    }

    @Override
    public abstract Ordinal getDefaultOrdinal();

    /**
     * Field initialisers run during construction after super(), so getClass() here already returns
     * the concrete subclass.
     */
    protected Class<T> entityCls = (Class<T>) GenericsUtils.getSuperClassGenricType(getClass());

    @Override
    public List<T> find() throws Exception {
	TableOperator tbo = null;
	try {
	    tbo = dbo.openTable(getEntityCls());
	    return tbo.findResultListOfObject(getDefaultOrdinal());
	} catch (Exception ex) {
	    throw ex;
	} finally {
	    // tbo stays null when openTable fails, so cleanup is skipped in that case.
	    if (tbo != null) {
		tbo.closeStatement();
		tbo.closeConnection();
	    }
	}
    }

    @Override
    public List<T> find(Condition condition, Ordinal ordinal) throws Exception {
	TableOperator tbo = null;
	try {
	    tbo = dbo.openTable(getEntityCls());
	    return tbo.findResultListOfObject(condition, ordinal);
	} catch (Exception ex) {
	    throw ex;
	} finally {
	    if (tbo != null) {
		tbo.closeStatement();
		tbo.closeConnection();
	    }
	}
    }

    @Override
    public Page<T> find(Page<T> page, Condition condition, Ordinal ordinal) throws Exception {
	TableOperator tbo = null;
	try {
	    tbo = dbo.openTable(getEntityCls());
	    return tbo.findPageOfObject(entityCls, condition, ordinal, page);
	} catch (Exception ex) {
	    throw ex;
	} finally {
	    if (tbo != null) {
		tbo.closeStatement();
		tbo.closeConnection();
	    }
	}
    }

    @Override
    public int getRecordCount(Condition condition) throws Exception {
	TableOperator tbo = null;
	try {
	    tbo = dbo.openTable(getEntityCls());
	    return tbo.getAmountOfRows(condition);
	} catch (Exception ex) {
	    throw ex;
	} finally {
	    if (tbo != null) {
		tbo.closeStatement();
		tbo.closeConnection();
	    }
	}
    }

    @Override
    public int save(T in) throws Exception {
	TableOperator tbo = null;
	// The session is read before the try, so a missing request fails without opening a table; with
	// no user in the session the audit name is null.
	SysUser user = (SysUser) WebContext.getRequest().getSession().getAttribute(Constants.CURRENT_USER);
	String userName = Obnotor.isNull(user) ? null : user.getUserName();
	try {
	    tbo = dbo.openTable(getEntityCls());
	    // Only creation fields are set on insert; updateDate keeps whatever the entity already
	    // holds.
	    in.setCreateDate(new Date());
	    in.setCreateUser(userName);
	    return tbo.insertByObject(in);
	} catch (Exception ex) {
	    throw ex;
	} finally {
	    if (tbo != null) {
		tbo.closeStatement();
		tbo.closeConnection();
	    }
	}
    }

    @Override
    public T findById(F id) throws Exception {
	TableOperator tbo = null;
	try {
	    tbo = dbo.openTable(getEntityCls());
	    return tbo.findUniqueResultOfObject(id);
	} catch (Exception ex) {
	    throw ex;
	} finally {
	    if (tbo != null) {
		tbo.closeStatement();
		tbo.closeConnection();
	    }
	}
    }

    @Override
    public int update(T in) throws Exception {
	TableOperator tbo = null;
	// Only update fields are stamped; createDate and createUser go out as the entity holds them.
	SysUser user = (SysUser) WebContext.getRequest().getSession().getAttribute(Constants.CURRENT_USER);
	String userName = Obnotor.isNull(user) ? null : user.getUserName();
	try {
	    tbo = dbo.openTable(getEntityCls());
	    in.setUpdateDate(new Date());
	    in.setUpdateUser(userName);
	    return tbo.updateByObject(in);
	} catch (Exception ex) {
	    throw ex;
	} finally {
	    if (tbo != null) {
		tbo.closeStatement();
		tbo.closeConnection();
	    }
	}
    }

    @Override
    public int saveBatch(List<T> list) throws Exception {
	TableOperator tbo = null;
	SysUser user = (SysUser) WebContext.getRequest().getSession().getAttribute(Constants.CURRENT_USER);
	String userName = Obnotor.isNull(user) ? null : user.getUserName();
	// One Date object is shared by every item, so the whole batch carries an identical creation
	// time.
	Date currentDate = new Date();
	for (T t : list) {
	    t.setCreateDate(currentDate);
	    t.setCreateUser(userName);
	}
	try {
	    tbo = dbo.openTable(getEntityCls());
	    return tbo.insertBatchByObject(list);
	} catch (Exception ex) {
	    throw ex;
	} finally {
	    if (tbo != null) {
		tbo.closeStatement();
		tbo.closeConnection();
	    }
	}
    }

    @Override
    public int updateBatch(List<T> list) throws Exception {
	TableOperator tbo = null;
	try {
	    // Unlike saveBatch, the session lookup and stamping happen inside the try; their
	    // exceptions still propagate because the catch rethrows.
	    SysUser user = (SysUser) WebContext.getRequest().getSession().getAttribute(Constants.CURRENT_USER);
	    String userName = Obnotor.isNull(user) ? null : user.getUserName();
	    Date currentDate = new Date();
	    for (T t : list) {
		t.setUpdateDate(currentDate);
		t.setUpdateUser(userName);
	    }
	    tbo = dbo.openTable(getEntityCls());
	    return tbo.updateBatchByObject(list);
	} catch (Exception ex) {
	    throw ex;
	} finally {
	    if (tbo != null) {
		tbo.closeStatement();
		tbo.closeConnection();
	    }
	}
    }

    @Override
    public int truncate() throws Exception {
	TableOperator tbo = null;
	try {
	    tbo = dbo.openTable(getEntityCls());
	    // Uses the same delete path as the other deletes, passing null as the condition.
	    return tbo.deleteByCondition(null);
	} catch (Exception ex) {
	    throw ex;
	} finally {
	    if (tbo != null) {
		tbo.closeStatement();
		tbo.closeConnection();
	    }
	}
    }

    @Override
    public int delete(F... ids) throws Exception {
	TableOperator tbo = null;
	try {
	    tbo = dbo.openTable(getEntityCls());
	    // One id yields an equality test and any other count an IN over the whole array. delete(5)
	    // becomes id = 5 and delete(1, 2, 3) becomes id IN (1, 2, 3), while a call with no ids
	    // still takes the IN branch with an empty array.
	    Condition condition = ids.length == 1 ? new Condition("id", ids[0], Condition.Mode.EQUAL)
		    : new Condition("id", ids, Condition.Mode.IN);
	    return tbo.deleteByCondition(condition);
	} catch (Exception ex) {
	    throw ex;
	} finally {
	    if (tbo != null) {
		tbo.closeStatement();
		tbo.closeConnection();
	    }
	}
    }

    @Override
    public int delete(Condition condition) throws Exception {
	TableOperator tbo = null;
	try {
	    tbo = dbo.openTable(getEntityCls());
	    return tbo.deleteByCondition(condition);
	} catch (Exception ex) {
	    throw ex;
	} finally {
	    if (tbo != null) {
		tbo.closeStatement();
		tbo.closeConnection();
	    }
	}
    }

    @Override
    public int update(Map<String, Object> dataMap, Condition condition) throws Exception {
	TableOperator tbo = null;
	SysUser user = (SysUser) WebContext.getRequest().getSession().getAttribute(Constants.CURRENT_USER);
	String userName = Obnotor.isNull(user) ? null : user.getUserName();
	// Writes into the caller's map, overwriting any updateUser or updateDate entries it already
	// held.
	dataMap.put("updateUser", userName);
	dataMap.put("updateDate", new Date());
	try {
	    tbo = dbo.openTable(getEntityCls());
	    return tbo.updateByMap(dataMap, condition);
	} catch (Exception ex) {
	    throw ex;
	} finally {
	    if (tbo != null) {
		tbo.closeStatement();
		tbo.closeConnection();
	    }
	}
    }
}
