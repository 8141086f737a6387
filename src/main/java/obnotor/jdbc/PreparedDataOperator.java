/*
 * Builds parameterised SQL for delete, insert, update, select and count against the current table,
 * and runs it through one cached PreparedStatement held in the inherited stmt wrapper.
 * getStatement reuses that statement while the SQL text stays the same; otherwise it closes it and
 * prepares a new scrollable, read-only one. Methods can therefore bind parameters and then call
 * executeQuery or executeUpdate with the same text and get the bound statement. Each non-null
 * value passes through filterSpecialData to become a JDBC date type or a column-sized number, and
 * each null is bound with setNull and the column's type code. Batch methods queue one row at a
 * time, then execute, commit and turn auto-commit back on, rolling back on failure.
 */
package obnotor.jdbc;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import obnotor.Obnotor;
import obnotor.jdbc.sql.Condition;
import obnotor.jdbc.sql.Ordinal;
import obnotor.jdbc.sql.PreparedParameter;
import obnotor.jdbc.sql.PreparedSQL;
import obnotor.lang.ObnotorCollection;
import obnotor.lang.ObnotorDate;
import obnotor.lang.ObnotorNumber;
import obnotor.util.ArrayUtils;
import obnotor.util.ClassUtils;
import obnotor.util.CollectionUtils;
import obnotor.util.UtilException;

/**
 * Replaces DataOperator's plain statement handling with a single cached PreparedStatement. The
 * fields table, stmt, connection and obnotorLogger are not declared here and are used by nearly
 * every method.
 */
public class PreparedDataOperator extends DataOperator {
	/**
	 * 无参构造函数
	 */
	public PreparedDataOperator() {}
	
	/**
	 * 根据指定序号选取数据库表格，该方法只能由内部方法调取
	 * @param attributeIndex 数据库表格序号
	 */
	protected PreparedDataOperator(int attributeIndex) {
		// Each constructor only passes its argument to the matching DataOperator constructor.
		// Nothing is prepared until getStatement is first called.
		super(attributeIndex);
	}
	
	/**
	 * 根据指定表格名称选取数据库表格，该方法只能由内部方法调取
	 * @param attributeName 数据库表格名称
	 */
	protected PreparedDataOperator(String attributeName) {
		super(attributeName);
	}
	
	/**
	 * 指定数据库连接配置属性的构造方法
	 * @param properties 数据库连接配置属性
	 */
	public PreparedDataOperator(Properties properties) {
		super(properties);
	}
	
	/**
	 * 指定数据库连接配置属性文件的构造方法
	 * @param propertyFile 数据库连接配置属性文件
	 */
	protected PreparedDataOperator(File propertyFile) {
		super(propertyFile);
	}
	
	/**
	 * 指定数据源的构造方法
	 * @param ds 指定数据源
	 */
	protected PreparedDataOperator(DataSource ds) {
		super(ds);
	}
	
	/**
	 * Keeps one statement per operator, keyed by its SQL text. A null text asks for a plain
	 * statement. Any other text returns the cached PreparedStatement when the text matches, or
	 * closes the old one and prepares a new one. Callers cast the result to PreparedStatement,
	 * which holds only for non-null text.
	 */
	@Override
	public java.sql.Statement getStatement(String sqlExpression)
			throws JDBCException {
		// The wrapper is created on first use and then kept for the life of the operator.
		if (Obnotor.isNull(this.stmt)) stmt = new Statement();
		if (Obnotor.isNull(sqlExpression)) {
			// A non-null stored text means the current statement is a prepared one. It is closed
			// and replaced with DataOperator's plain statement, and the text is cleared so a later
			// prepared call cannot match it.
			if (stmt.getSqlExpression() != null) {
				closeStatement();
				stmt.setSqlExpression(null);
				stmt.setStatement(super.getStatement());
			} else {
				// The statement is already plain, so it is reused. A new one is made only when
				// none is held, for example after closeStatement.
				if (stmt.getStatement() == null) {
					stmt.setStatement(super.getStatement());
				}
			}
			return stmt.getStatement();
		} 
		// Reuse needs both a live statement and equal text. Example: two calls with "delete from t
		// where id=?" share one statement and its bound parameters. After closeStatement the
		// statement is null, so the same text is prepared again.
		if (stmt.getStatement() != null 
				&& stmt.getSqlExpression() != null 
				&& stmt.getSqlExpression().equals(sqlExpression)) {
			return stmt.getStatement();
		}
		// The old statement is closed first, which also clears its parameters and any queued batch
		// before it is replaced.
		closeStatement();
		PreparedStatement psmt = null;
		try {
			// Scroll-insensitive, read-only result sets let callers move the cursor both ways over
			// query results. Updates and batches run on statements prepared the same way.
			psmt = getConnection().prepareStatement(sqlExpression, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			// If preparing fails, the wrapper keeps its old text while its statement is already
			// null from closeStatement, so the next call with any text prepares again.
			throw new JDBCException("獲取預編譯連接狀態對象失敗", ex);
		}
		// The text is stored only after prepareStatement succeeds, so a stored text is always
		// paired with the statement prepared from it.
		this.stmt.setSqlExpression(sqlExpression);
		this.stmt.setStatement(psmt);
		return psmt;
	}
	
	@Override
	public java.sql.Statement getStatement() throws JDBCException {
		// The no-argument form always takes the null path and so yields the plain, non-prepared
		// statement.
		return getStatement(null);
	}
	
	/**
	 * 過濾日期時間類型的特殊數據
	 * @param column 數據庫表格中匹配的字段對象
	 * @param obj 待過濾的數據對象值
	 * @return Object 過濾后的數據對象值
	 */
	@Override
	protected Object filteDateObject(Column column, Object obj) {
		// Each date column type gets its own JDBC date class: DATE becomes java.sql.Date, TIME
		// becomes Time and TIMESTAMP becomes Timestamp. For any other column type, only values
		// that are already a ObnotorDate or a java.util.Date are turned into a Timestamp.
		// Everything else passes through unchanged, so numbers still reach filteNumericObject as
		// they were given.
		Object dateObject = null;
		ObnotorDate obnotorDate = null;
		switch (column.getType()) {
		case DATE:
			// The cast assumes the inherited parseDate returns an ObnotorDate for the given value.
			// Any other result throws ClassCastException here, before a value is bound.
			obnotorDate = (ObnotorDate) parseDate(obj);
			dateObject = obnotorDate.toSqlDate();
			break;
		case TIME:
			obnotorDate = (ObnotorDate) parseDate(obj);
			dateObject = obnotorDate.toTime();
			break;
		case TIMESTAMP:
			obnotorDate = (ObnotorDate) parseDate(obj);
			dateObject = obnotorDate.toTimestamp();
			break;
		default:
			// The instanceof Date test also admits java.sql.Date, Time and Timestamp, since they
			// extend java.util.Date, so those become Timestamps for a non-date column.
			if (obj instanceof ObnotorDate || obj instanceof Date) {
				obnotorDate = (ObnotorDate) parseDate(obj);
				dateObject = obnotorDate.toTimestamp();
			} else {
				dateObject = obj;
			}
			break;
		}
		return dateObject;
	}

	/**
	 * 過濾數字類型的特殊數據
	 * @param column 數據庫表格中匹配的字段對象
	 * @param obj 待過濾的數據對象值
	 * @return Object 過濾后的數據對象值
	 */
	private Object filteNumericObject(Column column, Object obj) {
		// Only ObnotorNumber values are narrowed or widened here. Plain Java numbers, strings and
		// the date objects built by filteDateObject are returned as given.
		if (!(obj instanceof ObnotorNumber)) return obj;
		// From here, obj is known to be an ObnotorNumber. The switch picks the boxed type from the
		// column's declared JDBC type.
		ObnotorNumber sn = (ObnotorNumber) obj;
		Object numberObject = null;
		switch (column.getType()) {
		// The column cases map BIT to Byte, TINYINT to Short, SMALLINT and INTEGER to Integer,
		// BIGINT to Long, FLOAT to Float, REAL and DOUBLE to Double, and NUMERIC and DECIMAL to
		// BigDecimal.
		case BIT:
			numberObject = new Byte(sn.byteValue());
			break;
		case TINYINT:
			numberObject = new Short(sn.shortValue());
			break;
		case SMALLINT:
			numberObject = new Integer(sn.intValue());
			break;
		case INTEGER:
			numberObject = new Integer(sn.intValue());
			break;
		case BIGINT:
			numberObject = new Long(sn.longValue());
			break;
		case FLOAT:
			numberObject = new Float(sn.floatValue());
			break;
		case REAL:
			numberObject = new Double(sn.doubleValue());
			break;
		case DOUBLE: 
			numberObject = new Double(sn.doubleValue());
			break;
		case NUMERIC: 
			numberObject = toDecimal(sn);
			break;
		case DECIMAL: 
			numberObject = toDecimal(sn);
			break;
		// For a column type not listed above, the number keeps its own width, taken from the
		// ObnotorNumber's type. An unknown type falls back to Double.
		default:
			switch (sn.getType()) {
			case BYTE:
				numberObject = new Byte(sn.byteValue());
				break;
			case SHORT:
				numberObject = new Short(sn.shortValue());
				break;
			case INTEGER:
				numberObject = new Integer(sn.intValue());
				break;
			case LONG:
				numberObject = new Long(sn.longValue());
				break;
			case FLOAT:
				numberObject = new Float(sn.floatValue());
				break;
			case DOUBLE:
				numberObject = new Double(sn.doubleValue());
				break;
			default:
				numberObject = new Double(sn.doubleValue());
				break;
			}
			break;
		}
		return numberObject;
	}
	
	/**
	 * Uses the long form when the double and long readings agree, so a whole number gets no
	 * fraction digits. Example: 3.0 equals 3L and gives BigDecimal 3. Example: 2.5 differs from
	 * 2L, so BigDecimal.valueOf(2.5) is used, which is built from the double's string form and
	 * holds 2.5.
	 */
	private BigDecimal toDecimal(ObnotorNumber sn) {
		// The long is widened to double for the == comparison.
		if (sn.doubleValue() == sn.longValue()) return BigDecimal.valueOf(sn.longValue());
		return BigDecimal.valueOf(sn.doubleValue());
	}
	
	/**
	 * 過濾特殊數據
	 * @param column 數據庫表格中匹配的字段對象
	 * @param obj 待過濾的數據對象值
	 * @return Object 過濾后的數據對象值
	 */
	private Object filterSpecialData(Column column, Object obj) {
		// Dates are converted before numbers. The numeric step leaves anything that is not a
		// ObnotorNumber alone, so the order cannot change a converted date.
		obj = filteDateObject(column, obj);
		obj = filteNumericObject(column, obj);
		return obj;
	}
	
	/**
	 * Releases the cached statement but keeps its stored SQL text. A later getStatement with that
	 * same text still prepares a fresh statement, because the statement reference is null. An
	 * SQLException at any step is only logged. If it happens before close, the wrapper keeps the
	 * statement.
	 */
	@Override
	public void closeStatement() {
		try {
			if (this.stmt != null && this.stmt.getStatement() != null) {
				// clearParameters exists only on PreparedStatement, so a plain statement skips
				// that step and only has its batch cleared.
				if (this.stmt.getStatement() instanceof PreparedStatement) {
					((PreparedStatement) this.stmt.getStatement()).clearParameters();
				}
				this.stmt.getStatement().clearBatch();
				this.stmt.getStatement().close();
				this.stmt.setStatement(null);
			}
		} catch (SQLException ex) {
			obnotorLogger.error("關閉預編譯連接狀態失敗", ex);
		}
	}
	
	@Override
	public void closeDataBase() {
		// The statement is closed before the connection it was created from.
		closeStatement();
		closeConnection();
	}
	
	@Override
	public int deleteByKey(Object keyColumnValue, int keyIndex) throws JDBCException {
		checkTable();
		checkKeyColumns();
		String keyColumnName = this.table.getKeyColumnNames()[keyIndex];
		Column keyColumn = this.table.getKeyColumns()[keyIndex];
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("delete from");
		sqlBuilder.append(" ");
		sqlBuilder.append(this.table.getName());
		sqlBuilder.append(" ");
		sqlBuilder.append("where");
		sqlBuilder.append(" ");
		sqlBuilder.append(keyColumnName);
		// Example: value 5 on key id gives "delete from t where id=?" with 5 bound at index 1. A
		// null value uses " is ?" instead and is bound with setNull and the key column's JDBC type
		// code.
		if (Obnotor.isNull(keyColumnValue))
			sqlBuilder.append(" is ?");
		else 
			sqlBuilder.append("=?");
		String sqlExpression = String.valueOf(sqlBuilder);
		// The cast holds because non-null text always yields a PreparedStatement.
		PreparedStatement psmt = (PreparedStatement) getStatement(sqlExpression);
		try {
			if (Obnotor.isNull(keyColumnValue)) {
				psmt.setNull(1, keyColumn.getType().getTypeCode());
			} else {
				psmt.setObject(1, filterSpecialData(keyColumn, keyColumnValue));
			}
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("在PreparedStatement對象中設置SQL運行參數的失敗", ex);
		}
		try {
			return psmt.executeUpdate();
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("更新資料庫失敗", ex);
		}
	}

	@Override
	public int deleteByObject(Object obj) throws JDBCException {
		checkTable();
		checkKeyColumns();
		String[] keyColumnNames = this.table.getKeyColumnNames();
		List<ColumnMap> keyColumnList = new ArrayList<ColumnMap>();
		// Each field is matched to the key column names without regard to case. Static fields are
		// read from the class, not from the instance. The key conditions are joined with AND, one
		// placeholder per key found, in field order.
		Set<Field> fieldSet = ClassUtils.getAllFields(obj.getClass());
		for (Field field : fieldSet) {
			String columnName = getColumnNameByField(field);
			for (String keyColumnName : keyColumnNames) {
				if (columnName.equalsIgnoreCase(keyColumnName)) {
					try {
						Object keyColumnValue = ClassUtils.isStatic(field) ? 
								ClassUtils.getStaticFieldValue(obj.getClass(), field) : 
								ClassUtils.getFieldValue(obj, field);
						keyColumnList.add(new ColumnMap(keyColumnName, keyColumnValue));
					} catch (UtilException ex) {
						obnotorLogger.error(ex.getLocalizedMessage(), ex);
						throw new JDBCException("從對象實體中獲取值失敗", ex);
					}
				}
			}
		}
		// An object whose fields match no key column is refused before any SQL is built, so this
		// method never issues a delete without a where clause.
		if (keyColumnList.isEmpty()) {
			obnotorLogger.error("待操作的數據中未包含任何主鍵字段");
			throw new JDBCException("待操作的數據中未包含任何主鍵字段");
		}
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("delete from");
		sqlBuilder.append(" ");
		sqlBuilder.append(this.table.getName());
		sqlBuilder.append(" ");
		sqlBuilder.append("where");
		sqlBuilder.append(" ");
		// Example: keys id and code with values 5 and null give "id=?", then the AND text, then
		// "code is ?". The result is the where clause with two placeholders.
		for (int i = 0; i < keyColumnList.size(); i++) {
			sqlBuilder.append(keyColumnList.get(i).getColumnName());
			if (Obnotor.isNull(keyColumnList.get(i).getColumnValue()))
				sqlBuilder.append(" is ?");
			else sqlBuilder.append("=?");
			if (i < keyColumnList.size() -1) {
				sqlBuilder.append(" ");
				sqlBuilder.append(Condition.Type.AND);
				sqlBuilder.append(" ");
			}
		}
		String sqlExpression = String.valueOf(sqlBuilder);
		PreparedStatement psmt = (PreparedStatement) getStatement(sqlExpression);
		// Placeholders are bound at index i+1 in list order, the same order used to write the
		// conditions. The column's type is looked up by the key name stored in the list.
		for (int i = 0; i < keyColumnList.size(); i++) {
			Column keyColumn = this.table.getColumn(keyColumnList.get(i).getColumnName());
			try {
				if (Obnotor.isNull(keyColumnList.get(i).getColumnValue())) {
					psmt.setNull(i+1, keyColumn.getType().getTypeCode());
				} else {
					psmt.setObject(i+1, filterSpecialData(keyColumn, keyColumnList.get(i).getColumnValue()));
				}
			} catch (SQLException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("在PreparedStatement對象中設置SQL運行參數的失敗", ex);
			}
		}
		try {
			return psmt.executeUpdate();
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("更新資料庫失敗", ex);
		}
	}

	@Override
	public int deleteByCondition(Condition condition) throws JDBCException {
		checkTable();
		PreparedSQL ps = condition.toPreparedSQL();
		// A condition with no text or no values is refused, so the delete always carries at least
		// one bound parameter.
		if (ps == null || ps.getSqlExpression() == null || ps.getColumnMaps().isEmpty()) {
			obnotorLogger.error("當前提供的SQL操作條件不正確");
			throw new JDBCException("當前提供的SQL操作條件不正確");
		}
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("delete from ");
		sqlBuilder.append(this.table.getName());
		sqlBuilder.append(" ");
		sqlBuilder.append(ps.getSqlExpression());
		String sqlExpression = String.valueOf(sqlBuilder);
		PreparedStatement psmt = (PreparedStatement) getStatement(sqlExpression);
		int index = 0;
		// Values are bound in the order of the condition's column maps, which must match the
		// placeholder order in its text. Each name must resolve to a table column, because its
		// type is read from that lookup.
		for (ColumnMap cm : ps.getColumnMaps()) {
			Column column = this.table.getColumn(cm.getColumnName());
			try {
				if (Obnotor.isNull(cm.getColumnValue())) {
					psmt.setNull(++index, column.getType().getTypeCode());
				} else {
					psmt.setObject(++index, filterSpecialData(column, cm.getColumnValue()));
				}
			} catch (SQLException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("在PreparedStatement對象中設置SQL運行參數的失敗", ex);
			}
		}
		// executeUpdate(String) asks getStatement for the same text, gets back the statement just
		// bound, and so runs with the parameters set above.
		return executeUpdate(sqlExpression);
	}

	@Override
	public int insertByArray(String[] columnNames, Object[] datas)
			throws JDBCException {
		checkTable();
		checkColumns(columnNames);
		// A length mismatch between names and values is refused before any SQL is built.
		if (columnNames.length != datas.length) {
			obnotorLogger.error("資料庫表列與數據未能正確匹配");
			throw new JDBCException("資料庫表列與數據未能正確匹配");
		}
		// The parameter object's text goes inside "values( )". It must hold one placeholder per
		// column, because exactly columnNames.length indices are bound below.
		PreparedParameter param = PreparedParameter.getInstance(columnNames.length);
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("insert into ");
		sqlBuilder.append(this.table.getName());
		sqlBuilder.append('(');
		sqlBuilder.append(ArrayUtils.toString(columnNames));
		sqlBuilder.append(')');
		sqlBuilder.append(" values(");
		sqlBuilder.append(param);
		sqlBuilder.append(')');
		String sqlExpression = String.valueOf(sqlBuilder);
		PreparedStatement psmt = (PreparedStatement) getStatement(sqlExpression);
		int index = 0;
		// index starts at 0 and is pre-incremented, so it always equals i+1 and value i binds to
		// column i.
		for (int i = 0; i < columnNames.length; i++) {
			Column column = this.table.getColumn(columnNames[i]);
			try {
				if (Obnotor.isNull(datas[i])) {
					psmt.setNull(++index, column.getType().getTypeCode());
				} else {
					psmt.setObject(++index, filterSpecialData(column, datas[i]));
				}
			} catch (SQLException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("在PreparedStatement對象中設置SQL運行參數的失敗", ex);
			}
		}
		try {
			return psmt.executeUpdate();
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("更新資料庫失敗", ex);
		}
	}

	@Override
	public int updateByArray(String[] columnNames, Object[] datas)
			throws JDBCException {
		checkTable();
		checkColumns(columnNames);
		checkKeyColumns();
		int columnLength = columnNames.length;
		if (columnLength != datas.length) {
			obnotorLogger.error("資料庫表列與數據未能正確匹配");
			throw new JDBCException("資料庫表列與數據未能正確匹配");
		}
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("update ");
		sqlBuilder.append(this.table.getName());
		sqlBuilder.append(" set ");
		List<ColumnMap> keyColumnList = new ArrayList<ColumnMap>();
		StringBuilder conditionBuilder = new StringBuilder();
		for (int i = 0; i < columnLength; i++) {
			sqlBuilder.append(columnNames[i]);
			sqlBuilder.append(Condition.Mode.EQUAL);
			sqlBuilder.append('?');
			sqlBuilder.append(",");
			// Key columns are gathered in the order they appear among the names, and that order
			// fixes the order of the where placeholders.
			if (this.table.getColumn(columnNames[i]).isKeyColumn()) {
				keyColumnList.add(new ColumnMap(columnNames[i], datas[i]));
				conditionBuilder.append(columnNames[i]);
				// A null key value is written as " is ?" here, unlike the batch updates, which
				// always write the EQUAL form.
				conditionBuilder.append(Obnotor.isNull(datas[i]) ? " is ?" : "=?");
				conditionBuilder.append(" ");
				conditionBuilder.append(Condition.Type.AND);
				conditionBuilder.append(" ");
			}
		} 
		// Names that include no key column are refused, so no update runs without a where clause.
		if (conditionBuilder.length() == 0) {
			obnotorLogger.error("待操作的數據中未包含任何主鍵字段");
			throw new JDBCException("待操作的數據中未包含任何主鍵字段");
		}
		// Removes the separator left after the last key condition: the AND text plus the space on
		// each side. For example, "id=? AND " becomes "id=?".
		conditionBuilder.delete(conditionBuilder.length() - Condition.Type.AND.toString().length() 
				- " ".length() - " ".length(), conditionBuilder.length());
		// Drops the trailing comma left after the last SET entry.
		sqlBuilder.delete(sqlBuilder.length() - ",".length(), sqlBuilder.length());
		sqlBuilder.append(" ");
		sqlBuilder.append("where");
		sqlBuilder.append(" ");
		sqlBuilder.append(conditionBuilder);
		String sqlExpression = String.valueOf(sqlBuilder);
		PreparedStatement psmt = (PreparedStatement) getStatement(sqlExpression);
		int index = 0;
		// The SET values take indices 1 to n first. The key values then continue from n+1,
		// matching the order in the text.
		for (int i = 0; i < columnLength; i++) {
			Column column = this.table.getColumn(columnNames[i]);
			try {
				if (Obnotor.isNull(datas[i])) {
					psmt.setNull(++index, column.getType().getTypeCode());
				} else {
					psmt.setObject(++index, filterSpecialData(column, datas[i]));
				}
			} catch (SQLException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("在PreparedStatement對象中設置SQL運行參數的失敗", ex);
			}
		}
		for (int i = 0; i < keyColumnList.size(); i++) {
			Column keyColumn = this.table.getColumn(keyColumnList.get(i).getColumnName());
			try {
				if (Obnotor.isNull(keyColumnList.get(i).getColumnValue())) {
					psmt.setNull(++index, keyColumn.getType().getTypeCode());
				} else {
					psmt.setObject(++index, filterSpecialData(keyColumn, keyColumnList.get(i).getColumnValue()));
				}
			} catch (SQLException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("在PreparedStatement對象中設置SQL運行參數的失敗", ex);
			}
		}
		return executeUpdate(sqlExpression);
	}
	
	@Override
	public ResultSet executeQuery(String sqlExpression) throws JDBCException {
		try {
			return ((PreparedStatement) getStatement(sqlExpression)).executeQuery();
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("查詢資料庫失敗", ex);
		}
	}
	
	@Override
	public int executeUpdate(String sqlExpression) throws JDBCException {
		try {
			return ((PreparedStatement) getStatement(sqlExpression)).executeUpdate();
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("更新資料庫失敗", ex);
		}
	}

	@Override
	public int updateByArray(String[] columnNames, Object[] datas, Condition condition)
			throws JDBCException {
		checkTable();
		checkColumns(columnNames);
		int columnLength = columnNames.length;
		if (columnLength != datas.length) {
			obnotorLogger.error("資料庫表列與數據未能正確匹配");
			throw new JDBCException("資料庫表列與數據未能正確匹配");
		}
		PreparedSQL ps = condition.toPreparedSQL();
		if (ps == null || ps.getSqlExpression() == null || ps.getColumnMaps().isEmpty()) {
			obnotorLogger.error("當前提供的SQL操作條件不正確");
			throw new JDBCException("當前提供的SQL操作條件不正確");
		}
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("update ");
		sqlBuilder.append(this.table.getName());
		// Each SET entry is written as a space, the name, the EQUAL mode text, "?" and a comma.
		// The final comma is then removed.
		sqlBuilder.append(" set");
		for (int i = 0; i < columnLength; i++) {
			sqlBuilder.append(" ");
			sqlBuilder.append(columnNames[i]);
			sqlBuilder.append(Condition.Mode.EQUAL);
			sqlBuilder.append('?');
			sqlBuilder.append(",");
		} 
		sqlBuilder.delete(sqlBuilder.length() - ",".length(), sqlBuilder.length());
		sqlBuilder.append(" ");
		sqlBuilder.append(ps.getSqlExpression());
		String sqlExpression = String.valueOf(sqlBuilder);
		PreparedStatement psmt = (PreparedStatement) getStatement(sqlExpression);
		int index = 0;
		for (int i = 0; i < columnNames.length; i++) {
			try {
				Column column = this.table.getColumn(columnNames[i]);
				if (Obnotor.isNull(datas[i])) {
					psmt.setNull(++index, column.getType().getTypeCode());
				} else {
					psmt.setObject(++index, filterSpecialData(column, datas[i]));
				}
			} catch (SQLException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("在PreparedStatement對象中設置SQL運行參數的失敗", ex);
			}
		}
		for (ColumnMap cm : ps.getColumnMaps()) {
			Column column = this.table.getColumn(cm.getColumnName());
			try {
				if (Obnotor.isNull(cm.getColumnValue())) {
					psmt.setNull(++index, column.getType().getTypeCode());
				} else {
					psmt.setObject(++index, filterSpecialData(column, cm.getColumnValue()));
				}
			} catch (SQLException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("在PreparedStatement對象中設置SQL運行參數的失敗", ex);
			}
		}
		return executeUpdate(sqlExpression);
	}

	@Override
	protected ResultSet findResultByKey(String[] columnNames, 
			Object keyColumnValue, int keyIndex) throws JDBCException {
		String keyColumnName = this.table.getKeyColumnNames()[keyIndex];
		// The select list is every column the table reports.
		String sqlExpression = createQuerySQL(this.table.getColumnNames(), 
				keyColumnName, keyColumnValue);
		PreparedStatement psmt = (PreparedStatement) getStatement(sqlExpression);
		try {
			if (Obnotor.isNull(keyColumnValue)) {
				psmt.setNull(1, this.table.getColumn(keyColumnName).getType().getTypeCode());
			} else {
				psmt.setObject(1, filterSpecialData(this.table.getColumn(keyColumnName), keyColumnValue));
			}
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("在PreparedStatement對象中設置SQL運行參數的失敗", ex);
		}
		return executeQuery(sqlExpression);
	}
	
	/**
	 * 創建查詢數據的SQL表達式
	 * @param columnNames 指定查詢的列名集合
	 * @param keyColumnName 指定查詢數據的主鍵字段名
	 * @param keyColumnValue 指定查詢數據的主鍵字段值
	 * @return String SQL表達式
	 */
	private String createQuerySQL(String[] columnNames, 
			String keyColumnName, Object keyColumnValue) {
		// Builds "select a, b from table where key", then either the EQUAL mode text or, for a
		// null value, the IS mode text padded with spaces, and then one "?". At least one column
		// name is needed, because the delete below removes the last character, meant to be the
		// trailing comma.
		StringBuilder builder = new StringBuilder();
		builder.append("select");
		for (String column : columnNames) {
			builder.append(" ");
			builder.append(column);
			builder.append(",");
		}
		// Removes the trailing comma after the last column.
		builder.delete(builder.length() - ",".length(), builder.length());
		builder.append(" from ");
		builder.append(this.table.getName());
		builder.append(" ");
		builder.append("where");
		builder.append(" ");
		builder.append(keyColumnName);
		if (Obnotor.isNull(keyColumnValue)) {
			builder.append(" ");
			builder.append(Condition.Mode.IS);
			builder.append(" ");
		} else {
			builder.append(Condition.Mode.EQUAL);
		}
		builder.append('?');
		return String.valueOf(builder);
	}

	@Override
	protected ResultSet findResultSet(String[] columnNames, 
			Condition condition, Ordinal ordinal) throws JDBCException {
		checkTable();
		checkColumns(columnNames);
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("select");
		int columnsIndex = 0;
		PreparedSQL ps = null;
		boolean hasCondition = false;
		for (String colunmn : columnNames) {
			++columnsIndex;
			sqlBuilder.append(" ");
			sqlBuilder.append(colunmn);
			// Commas go only between names, so no trim is needed afterwards.
			if (columnsIndex < columnNames.length) {
				sqlBuilder.append(",");
			}
		}
		sqlBuilder.append(" from ");
		sqlBuilder.append(this.table.getName());
		if (!Obnotor.isNull(condition) && !condition.isEmpty()) {
			ps = condition.toPreparedSQL();
			if (ps != null && ps.getSqlExpression() != null && !ps.getColumnMaps().isEmpty()) {
				// hasCondition starts false, so this sets it to true. It marks that placeholders
				// were written and must be bound.
				hasCondition = !hasCondition;
				sqlBuilder.append(" ");
				sqlBuilder.append(condition.toPreparedSQL().getSqlExpression());
			}
		}
		if (!Obnotor.isNull(ordinal) && !ordinal.isEmpty()) {
			sqlBuilder.append(" ");
			// The ordering is appended through its string form, after any condition text.
			sqlBuilder.append(ordinal);
		}
		String sqlExpression = String.valueOf(sqlBuilder);
		PreparedStatement psmt = (PreparedStatement) getStatement(sqlExpression);
		// Binding happens only when the condition text was appended, so the number of bound values
		// matches the placeholders in the text.
		if (hasCondition && ps != null) {
			int index = 0;
			for (ColumnMap cm : ps.getColumnMaps()) {
				Column column = this.table.getColumn(cm.getColumnName());
				try {
					if (Obnotor.isNull(cm.getColumnValue())) {
						psmt.setNull(++index, column.getType().getTypeCode());
					} else {
						psmt.setObject(++index, filterSpecialData(column, cm.getColumnValue()));
					}
				} catch (SQLException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new JDBCException("在PreparedStatement對象中設置SQL運行參數的失敗", ex);
				}
			}
		}
		return executeQuery(sqlExpression);
	}

	@Override
	public int getAmountOfRows(Condition condition) throws JDBCException {
		int amountOfRows = 0;
		PreparedSQL ps = condition.toPreparedSQL();
		if (ps == null || ps.getSqlExpression() == null || ps.getColumnMaps().isEmpty()) {
			obnotorLogger.error("當前提供的SQL操作條件不正確");
			throw new JDBCException("當前提供的SQL操作條件不正確");
		}
		// The column alias does not matter here, because the count is read by position, column 1.
		String sqlExpression = "select count(*) as amountOfRows" + " from " 
				+ this.table.getName() + " " + ps.getSqlExpression();
		PreparedStatement psmt = (PreparedStatement) getStatement(sqlExpression);
		int index = 0;
		for (ColumnMap cm : ps.getColumnMaps()) {
			Column column = this.table.getColumn(cm.getColumnName());
			try {
				if (Obnotor.isNull(cm.getColumnValue())) {
					psmt.setNull(++index, column.getType().getTypeCode());
				} else {
					psmt.setObject(++index, filterSpecialData(column, cm.getColumnValue()));
				}
			} catch (SQLException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("在PreparedStatement對象中設置SQL運行參數的失敗", ex);
			}
		}
		ResultSet rs = executeQuery(sqlExpression);
		try {
			if (rs.next()) {
				amountOfRows = rs.getInt(1);
			}
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("獲取資料庫表格數據條數失敗", ex);
		} finally {
			closeResultSet(rs);
		}
		return amountOfRows;
	}

	@Override
	public int updateBatchByArray(String[] columnNames, List<Object[]> columnValues)
			throws JDBCException {
		checkTable();
		checkColumns(columnNames);
		checkKeyColumns();
		int columnIndex= 0;
		Column[] columns = new Column[columnNames.length];
		List<Integer> keyColumnIndexList = new ArrayList<Integer>();
		List<Column> keyColumnList = new ArrayList<Column>();
		for (String columnName : columnNames) {
			Column currentColumn = this.table.getColumn(columnName);
			// Unknown names are refused here, before any SQL is built or the transaction is
			// started.
			if (currentColumn == null) {
				obnotorLogger.error("當前操作的欄位在數據表中不存在");
				throw new JDBCException("當前操作的欄位在數據表中不存在");
			}
			if (currentColumn.isKeyColumn()) {
				// Records each key column's position among the names, so that each row's key value
				// can be bound a second time for the where clause.
				keyColumnIndexList.add(new Integer(columnIndex));
				keyColumnList.add(currentColumn);
			}
			columns[columnIndex++] = currentColumn;
		}
		if (keyColumnList.isEmpty()) {
			obnotorLogger.error("待操作的數據中未包含任何主鍵字段");
			throw new JDBCException("待操作的數據中未包含任何主鍵字段");
		}
		int effect = 0;
		StringBuilder builder = new StringBuilder();
		builder.append("update ");
		builder.append(this.table.getName());
		builder.append(" set");
		for (String columnName : columnNames) {
			builder.append(" ");
			builder.append(columnName);
			builder.append(Condition.Mode.EQUAL);
			builder.append('?');
			builder.append(",");
		}
		builder.delete(builder.length() - ",".length(), builder.length());
		builder.append(" ");
		builder.append("where");
		builder.append(" ");
		// Key conditions are joined with AND and always use "=?". A null key value in a row is
		// bound with setNull, but it is still compared with "=".
		for (int i = 0; i < keyColumnList.size(); i++) {
			builder.append(keyColumnList.get(i).getName());
			builder.append(Condition.Mode.EQUAL);
			builder.append('?');
			if (i < keyColumnList.size() - 1) {
				builder.append(" ");
				builder.append(Condition.Type.AND);
				builder.append(" ");
			}
		}
		String sqlExpression = String.valueOf(builder);
		PreparedStatement psmt = (PreparedStatement) getStatement(sqlExpression);
		// The whole batch runs in one transaction. It is committed after executeBatch and rolled
		// back if execution or the commit throws.
		initCommit();
		for (Object[] values : columnValues) {
			// The where placeholders start right after the SET ones. Example: names (id, name,
			// code), with id and code as keys, give three SET placeholders and two where
			// placeholders. Row (5, "a", "x") binds 1=5, 2="a", 3="x", then 4=5 and 5="x".
			int keyParamIndex = columns.length;
			for (int i = 0; i < values.length; i++) {
				Column column = columns[i];
				Object value = values[i];
				try {
					if (Obnotor.isNull(value)) {
						psmt.setNull(i+1, column.getType().getTypeCode());
					} else {
						psmt.setObject(i+1, filterSpecialData(column, value));
					}
				} catch (SQLException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new JDBCException("在PreparedStatement對象中設置SQL運行參數的失敗", ex);
				}
				// contains compares the boxed position by value, so a new Integer matches the one
				// stored earlier.
				if (keyColumnIndexList.contains(new Integer(i))) {
					try {
						if (Obnotor.isNull(value)) {
							psmt.setNull(++keyParamIndex, column.getType().getTypeCode());
						} else {
							psmt.setObject(++keyParamIndex, filterSpecialData(column, value));
						}
					} catch (SQLException ex) {
						obnotorLogger.error(ex.getLocalizedMessage(), ex);
						throw new JDBCException("在PreparedStatement對象中設置SQL運行參數的失敗", ex);
					}
				}
			}
			try {
				psmt.addBatch();
			} catch (SQLException ex) {
				// If addBatch fails, the inherited clearBatch is called before the exception
				// leaves, and the transaction opened by initCommit is not rolled back here.
				clearBatch();
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("添加批量處理任務失敗", ex);
			}
		}
		try {
			// executeBatch returns one count per queued row. commit runs only after it succeeds,
			// and auto-commit is turned back on only after the commit.
			int[] successArray = psmt.executeBatch();
			this.connection.commit();
			this.connection.setAutoCommit(true);
			// The total is the plain sum of the per-row counts that executeBatch returns.
			for (int success : successArray) {
				effect += success;
			}
		} catch (SQLException ex) {
			rollback();
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("執行批量處理任務失敗", ex);
		} finally {
			// The inherited clearBatch runs on success and on failure alike.
			clearBatch();
		}
		return effect;
	}

	@Override
	public int updateBatchByMap(List<Map<String, Object>> dataMapList)
			throws JDBCException {
		checkTable();
		checkKeyColumns();
		// An empty list returns 0 before any SQL is built or any transaction is started.
		if (dataMapList.isEmpty()) return dataMapList.size();
		Map<String, Object> firstDataMap = dataMapList.get(0);
		Set<String> columnNameSet = firstDataMap.keySet();
		Column[] columns = new Column[columnNameSet.size()];
		String[] columnNameArray = new String[columnNameSet.size()];
		List<Column> keyColumnList = new ArrayList<Column>();
		int columnIndex= 0;
		for (String columnName : columnNameSet) {
			Column column = this.table.getColumn(columnName);
			if (Obnotor.isNull(column)) {
				obnotorLogger.error("當前操作的欄位在數據表中不存在");
				throw new JDBCException("當前操作的欄位在數據表中不存在");
			}
			columnNameArray[columnIndex] = columnName;
			columns[columnIndex++] = column;
			if (column.isKeyColumn()) {
				keyColumnList.add(column);
			}
		}
		int effect = 0;
		StringBuilder builder = new StringBuilder();
		builder.append("update ");
		builder.append(this.table.getName());
		builder.append(" set");
		for (Column column : columns) {
			builder.append(" ");
			builder.append(column.getName());
			builder.append(Condition.Mode.EQUAL);
			builder.append('?');
			builder.append(",");
		}
		builder.delete(builder.length() - ",".length(), builder.length());
		builder.append(" ");
		builder.append("where");
		builder.append(" ");
		for (int i = 0; i < keyColumnList.size(); i++) {
			builder.append(keyColumnList.get(i).getName());
			builder.append(Condition.Mode.EQUAL);
			builder.append('?');
			if (i < keyColumnList.size() - 1) {
				builder.append(" ");
				builder.append(Condition.Type.AND);
				builder.append(" ");
			}
		}
		String sqlExpression = String.valueOf(builder);
		PreparedStatement psmt = (PreparedStatement) getStatement(sqlExpression);
		initCommit();
		for (Map<String, Object> dataMap : dataMapList) {
			// The where placeholders start after the SET ones. Each key column is bound a second
			// time in the order it appears among the columns.
			int keyParamIndex = columns.length;
			for (int i = 0; i < columns.length; i++) {
				// If a later map has no entry for a name, get returns null in the usual Map
				// implementations, and the column is then bound as NULL.
				Object value = dataMap.get(columnNameArray[i]);
				try {
					if (Obnotor.isNull(value)) {
						psmt.setNull(i+1, columns[i].getType().getTypeCode());
					} else {
						psmt.setObject(i+1, filterSpecialData(columns[i], value));
					}
				} catch (SQLException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new JDBCException("在PreparedStatement對象中設置SQL運行參數的失敗", ex);
				}
				if (columns[i].isKeyColumn()) {
					try {
						if (Obnotor.isNull(value)) {
							psmt.setNull(++keyParamIndex, columns[i].getType().getTypeCode());
						} else {
							psmt.setObject(++keyParamIndex, filterSpecialData(columns[i], value));
						}
					} catch (SQLException ex) {
						obnotorLogger.error(ex.getLocalizedMessage(), ex);
						throw new JDBCException("在PreparedStatement對象中設置SQL運行參數的失敗", ex);
					}
				}
			}
			try {
				psmt.addBatch();
			} catch (SQLException ex) {
				clearBatch();
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("添加批量處理任務失敗", ex);
			}
		}
		try {
			int[] successArray = psmt.executeBatch();
			this.connection.commit();
			this.connection.setAutoCommit(true);
			for (int success : successArray) {
				effect += success;
			}
		} catch (SQLException ex) {
			rollback();
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("執行批量處理任務失敗", ex);
		} finally {
			clearBatch();
		}
		return effect;
	}

	@Override
	public <T> int updateBatchByObject(List<T> objList) throws JDBCException {
		checkTable();
		checkKeyColumns();
		if (objList.isEmpty()) return objList.size();
		int effect = 0;
		Class<?> cls = CollectionUtils.getGenericType(objList);
		// If no element class can be found, 0 is returned and nothing is executed.
		if (Obnotor.isNull(cls)) return effect;
		Set<Field> allFields = ClassUtils.getAllFields(cls);
		List<Field> relatFields = new ArrayList<Field>();
		List<Column> relatColumns = new ArrayList<Column>();
		List<Column> keyColumns = new ArrayList<Column>();
		for (Field field : allFields) {
			String columnName = getColumnNameByField(field);
			Column column = this.table.getColumn(columnName);
			if (column != null) {
				relatFields.add(field);
				relatColumns.add(column);
				if (column.isKeyColumn()) {
					keyColumns.add(column);
				}
			}
		}
		// The element class must have at least one field that maps to a table column. Otherwise
		// the method throws before any SQL is built.
		if (relatFields.isEmpty()) {
			obnotorLogger.error("待操作的數據中包含配任何字段");
			throw new JDBCException("待操作的數據中包含配任何字段");
		}
		StringBuilder builder = new StringBuilder();
		builder.append("update ");
		builder.append(this.table.getName());
		builder.append(" set");
		for (Column column : relatColumns) {
			builder.append(" ");
			builder.append(column.getName());
			builder.append(Condition.Mode.EQUAL);
			builder.append('?');
			builder.append(",");
		}
		builder.delete(builder.length() - ",".length(), builder.length());
		builder.append(" ");
		builder.append("where");
		builder.append(" ");
		for (int i = 0; i < keyColumns.size(); i++) {
			builder.append(keyColumns.get(i).getName());
			builder.append(Condition.Mode.EQUAL);
			builder.append('?');
			if (i < keyColumns.size() - 1) {
				builder.append(" ");
				builder.append(Condition.Type.AND);
				builder.append(" ");
			}
		}
		String sqlExpression = String.valueOf(builder);
		PreparedStatement psmt = (PreparedStatement) getStatement(sqlExpression);
		initCommit();
		for (T t : objList) {
			// The key values are bound after all the SET values, starting at relatFields.size()+1
			// and following the order of the fields.
			int keyParamIndex = relatFields.size();
			for (int i = 0; i < relatFields.size(); i++) {
				Field field = relatFields.get(i);
				Column relatColumn = relatColumns.get(i);
				Object value = null;
				try {
					// A static field is read from the class, so it gives the same value for every
					// object in the list.
					value = ClassUtils.isStatic(field) ? 
							ClassUtils.getStaticFieldValue(cls, field) : 
							ClassUtils.getFieldValue(t, field);
				} catch (UtilException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new JDBCException("從對象實體中獲取值失敗", ex);
				}
				try {
					if (Obnotor.isNull(value)) {
						psmt.setNull(i+1, relatColumn.getType().getTypeCode());
					} else {
						psmt.setObject(i+1, filterSpecialData(relatColumn, value));
					}
				} catch (SQLException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new JDBCException("在PreparedStatement對象中設置SQL運行參數的失敗", ex);
				}
				if (relatColumn.isKeyColumn()) {
					try {
						if (Obnotor.isNull(value)) {
							psmt.setNull(++keyParamIndex, relatColumn.getType().getTypeCode());
						} else {
							psmt.setObject(++keyParamIndex, filterSpecialData(relatColumn, value));
						}
					} catch (SQLException ex) {
						obnotorLogger.error(ex.getLocalizedMessage(), ex);
						throw new JDBCException("在PreparedStatement對象中設置SQL運行參數的失敗", ex);
					}
				}
			}
			try {
				psmt.addBatch();
			} catch (SQLException ex) {
				clearBatch();
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("添加批量處理任務失敗", ex);
			}
		}
		try {
			int[] successArray = psmt.executeBatch();
			this.connection.commit();
			this.connection.setAutoCommit(true);
			for (int success : successArray) {
				effect += success;
			}
		} catch (SQLException ex) {
			rollback();
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("執行批量處理任務失敗", ex);
		} finally {
			clearBatch();
		}
		return effect;
	}

	@Override
	public int insertBatchByArray(String[] columnNames, List<Object[]> columnValues)
			throws JDBCException {
		checkTable();
		checkColumns(columnNames);
		int columnIndex= 0;
		Column[] columns = new Column[columnNames.length];
		for (String columnName : columnNames) {
			Column currentColumn = this.table.getColumn(columnName);
			if (currentColumn == null) {
				obnotorLogger.error("當前操作的欄位在數據表中不存在");
				throw new JDBCException("當前操作的欄位在數據表中不存在");
			}
			columns[columnIndex++] = currentColumn;
		}
		int effect = 0;
		StringBuilder builder = new StringBuilder();
		builder.append("insert into ");
		builder.append(this.table.getName());
		builder.append("(");
		builder.append(ArrayUtils.toString(columnNames));
		builder.append(")");
		builder.append(" values ");
		builder.append("(");
		// The placeholder text holds columnNames.length parameters, and each row binds indices 1
		// through the length of its own array.
		builder.append(PreparedParameter.getInstance(columnNames.length));
		builder.append(")");
		String sqlExpression = String.valueOf(builder);
		PreparedStatement psmt = (PreparedStatement) getStatement(sqlExpression);
		initCommit();
		for (Object[] values : columnValues) {
			for (int i = 0; i < values.length; i++) {
				Column column = columns[i];
				Object value = values[i];
				try {
					if (Obnotor.isNull(value)) {
						psmt.setNull(i+1, column.getType().getTypeCode());
					} else {
						psmt.setObject(i+1, filterSpecialData(column, value));
					}
				} catch (SQLException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new JDBCException("在PreparedStatement對象中設置SQL運行參數的失敗", ex);
				}
			}
			try {
				psmt.addBatch();
			} catch (SQLException ex) {
				clearBatch();
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("添加批量處理任務失敗", ex);
			}
		}
		try {
			int[] successArray = psmt.executeBatch();
			this.connection.commit();
			this.connection.setAutoCommit(true);
			for (int success : successArray) {
				effect += success;
			}
		} catch (SQLException ex) {
			rollback();
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("執行批量處理任務失敗", ex);
		} finally {
			clearBatch();
		}
		return effect;
	}

	@Override
	public int insertBatchByMap(List<Map<String, Object>> dataMapList)
			throws JDBCException {
		// An empty list returns 0 before any SQL is built or any transaction is started.
		if (dataMapList.isEmpty()) return dataMapList.size();
		int effect = 0;
		Map<String, Object> firstDataMap = dataMapList.get(0);
		// As in updateBatchByMap, the first map's key set fixes the column names and their order
		// for every row.
		Set<String> columnNameSet = firstDataMap.keySet();
		String[] columnNames = new String[columnNameSet.size()];
		Column[] columns = new Column[columnNameSet.size()];
		int columnIndex= 0;
		for (String columnName : columnNameSet) {
			Column column = this.table.getColumn(columnName);
			if (Obnotor.isNull(column)) {
				obnotorLogger.error("當前操作的欄位在數據表中不存在");
				throw new JDBCException("當前操作的欄位在數據表中不存在");
			}
			columnNames[columnIndex] = columnName;
			columns[columnIndex++] = column;
		}
		StringBuilder builder = new StringBuilder();
		builder.append("insert into ");
		builder.append(this.table.getName());
		builder.append("(");
		builder.append(ArrayUtils.toString(columnNames));
		builder.append(")");
		builder.append(" values");
		builder.append("(");
		builder.append(PreparedParameter.getInstance(columnNames.length));
		builder.append(")");
		String sqlExpression = String.valueOf(builder);
		PreparedStatement psmt = (PreparedStatement) getStatement(sqlExpression);
		initCommit();
		for (Map<String, Object> dataMap : dataMapList) {
			for (int i = 0; i < columnNames.length; i++) {
				// A later map without one of these names gives a null value, which is bound as
				// NULL, and its extra keys are ignored.
				Object value = dataMap.get(columnNames[i]);
				Column column = columns[i];
				try {
					if (Obnotor.isNull(value)) {
						psmt.setNull(i+1, column.getType().getTypeCode());
					} else {
						psmt.setObject(i+1, filterSpecialData(column, value));
					}
				} catch (SQLException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new JDBCException("在PreparedStatement對象中設置SQL運行參數的失敗", ex);
				}
			}
			try {
				psmt.addBatch();
			} catch (SQLException ex) {
				clearBatch();
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("添加批量處理任務失敗", ex);
			}
		}
		try {
			int[] successArray = psmt.executeBatch();
			this.connection.commit();
			this.connection.setAutoCommit(true);
			for (int success : successArray) {
				effect += success;
			}
		} catch (SQLException ex) {
			rollback();
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("執行批量處理任務失敗", ex);
		} finally {
			clearBatch();
		}
		return effect;
	}

	@Override
	public <T> int insertBatchByObject(List<T> objList) throws JDBCException {
		checkTable();
		if (objList.isEmpty()) return objList.size();
		int effect = 0;
		Class<?> cls = CollectionUtils.getGenericType(objList);
		// If no element class can be found, 0 is returned and nothing is executed.
		if (Obnotor.isNull(cls)) return effect;
		Set<Field> allFields = ClassUtils.getAllFields(cls);
		List<Field> relatFields = new ArrayList<Field>();
		List<Column> relatColumns = new ArrayList<Column>();
		// Column names are collected in the same order as relatFields, so the n-th name, the n-th
		// placeholder and the n-th field line up.
		ObnotorCollection<String> relatColumnNameList = new ObnotorCollection<String>();
		for (Field field : allFields) {
			String columnName = getColumnNameByField(field);
			Column column = this.table.getColumn(columnName);
			if (column != null) {
				relatFields.add(field);
				relatColumns.add(column);
				relatColumnNameList.add(column.getName());
			}
		}
		if (relatFields.isEmpty()) {
			obnotorLogger.error("待操作的數據中包含配任何字段");
			throw new JDBCException("待操作的數據中包含配任何字段");
		}
		StringBuilder builder = new StringBuilder();
		builder.append("insert into ");
		builder.append(this.table.getName());
		builder.append("(");
		// parseToString turns the collected names into the column list inside the parentheses, and
		// it must keep their order for the bindings to match.
		builder.append(relatColumnNameList.parseToString());
		builder.append(")");
		builder.append(" values");
		builder.append("(");
		builder.append(PreparedParameter.getInstance(relatFields.size()));
		builder.append(")");
		String sqlExpression = String.valueOf(builder);
		PreparedStatement psmt = (PreparedStatement) getStatement(sqlExpression);
		initCommit();
		for (T t : objList) {
			for (int i = 0; i < relatFields.size(); i++) {
				Field field = relatFields.get(i);
				Column relatColumn = relatColumns.get(i);
				Object value = null;
				try {
					// A static field is read from the class, so it gives the same value in every
					// inserted row.
					value = ClassUtils.isStatic(field) ? 
							ClassUtils.getStaticFieldValue(cls, field) : 
							ClassUtils.getFieldValue(t, field);
				} catch (UtilException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new JDBCException("從對象實體中獲取值失敗", ex);
				}
				try {
					if (Obnotor.isNull(value)) {
						psmt.setNull(i+1, relatColumn.getType().getTypeCode());
					} else {
						psmt.setObject(i+1, filterSpecialData(relatColumn, value));
					}
				} catch (SQLException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new JDBCException("在PreparedStatement對象中設置SQL運行參數的失敗", ex);
				}
			}
			try {
				psmt.addBatch();
			} catch (SQLException ex) {
				clearBatch();
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("添加批量處理任務失敗", ex);
			}
		}
		try {
			// commit runs only after every queued insert has executed, and auto-commit is turned
			// back on only after the commit succeeds.
			int[] successArray = psmt.executeBatch();
			this.connection.commit();
			this.connection.setAutoCommit(true);
			for (int success : successArray) {
				effect += success;
			}
		} catch (SQLException ex) {
			rollback();
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("執行批量處理任務失敗", ex);
		} finally {
			clearBatch();
		}
		return effect;
	}
	
}
