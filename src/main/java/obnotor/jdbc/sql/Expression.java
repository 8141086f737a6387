/*
 * Represents a sub-select of the form select column from table, optionally followed by the text of
 * a Condition, for use as the value of a condition rule; ConditionRuleGroup.addRule accepts such a
 * value only with IN or NOT IN. toString renders it as plain text and toPreparedSQL as a
 * PreparedSQL carrying the condition's column maps. Both need the table and column set, and
 * otherwise log an error and throw. equals compares table and column ignoring case and the
 * condition with its own equals.
 */
package obnotor.jdbc.sql;

import java.io.Serializable;

import obnotor.Obnotor;

/**
 * SQL表達式。該對象實效果相當於SQL查詢的一個子集。如果你覺得使用條件規則組合（{@code ConditionRuleGroup}）爲實現表達式的唯一途徑，<br/>
 * 那麽它可能（甚至是大多數情況下）會使得你的代碼比以往看起來更加繁瑣，而事實上可能並沒有那麽復雜。
 * 下面爲你提供樣例說明如何簡單的創建一個子查詢作爲另一個查詢的表達式：<br/>
 * {@code Expression exp = new Expression("user", "count(id)", new Condition(new ConditionRule(Condition.Type.OR, "id", Mode.BETWEEN, 0, 555)));}<br/>
 * 以上你就已經創建了一個表達式。現在“exp”表達式等同於sql語句（select count(id) from user where id between 0 and 555）<br/>
 * 當然單表達式沒有什麽難度。難道我真的要自己手動創建一個子表達式，然後給他賦值，然後再創建、再賦值這種無聊事情麽？<br/>
 * 事實情況當然不是這樣。每一個你創建的條件都會詢問你那個字段值要不要作爲一個條件語句。如果你這樣做，那麽它會變成這樣：<br/>
 * {@code ConditionRuleGroup crg = new ConditionRuleGroup().addRule(new ConditionRule(type, fieldNamm, mode, null, columnValueExpression, dataType));}<br/>
 */
public class Expression extends Obnotor implements Serializable {

	private static final long serialVersionUID = 4101918464224379347L;

	// 數據庫表名
	private String tableName;
	
	// 列名，一般是聚合查詢
	private String columnName;
	
	// 查詢條件
	private Condition condition;
	
	/**
	 * Leaves table, column and condition null, so the table and column must be set before either
	 * render method is called.
	 */
	public Expression() {
	}
	
	/**
	 * 構造函數，通過該構造函數創建表達式，則默認查詢的是全部內容
	 * @param tableName 數據表名
	 * @param columnName 查詢列名稱。可以是具體的字段名稱，也可以是字段表達式例如：count(id)、avg(number)
	 */
	public Expression(String tableName, String columnName){
		this.tableName = tableName;
		this.columnName = columnName;
	}
	
	/**
	 * 構造函數
	 * @param tableName 數據表名
	 * @param columnName 查詢列名稱。可以是具體的字段名稱，也可以是字段表達式例如：count(id)、avg(number)
	 * @param condition 查詢條件
	 */
	public Expression(String tableName, String columnName, Condition condition){
		this.tableName = tableName;
		this.columnName = columnName;
		this.condition = condition;
	}

	/**
	 * 獲取數據表名
	 * @return 數據表名
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * 設置數據表名
	 * @param tableName 數據表名
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * 獲取數據字段名字或表達式
	 * @return 字段名字或表達式
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * 設置數據字段名字或表達式
	 * @param columnName 字段名字或表達式
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	
	/**
	 * 獲取查詢條件。該方法返回null表示沒有任何的查詢條件
	 * @return 查詢條件。或者null
	 */
	public Condition getCondition() {
		return condition;
	}

	/**
	 * 設置查詢條件
	 * @param condition 查詢條件
	 */
	public void setCondition(Condition condition) {
		this.condition = condition;
	}
	
	@Override
	public String toString() {
		// The table is checked before the column, so when both are missing the table message is
		// the one thrown.
		if (tableName == null) {
			obnotorLogger.error("未指定需查詢的數據表名稱");
            throw new RuntimeException("未指定需查詢的數據表名稱");
		}
		if (columnName == null) {
			obnotorLogger.error("未指定需查詢的數據字段名稱");
            throw new RuntimeException("未指定需查詢的數據字段名稱");
		}
		// Example: table user and column count(id) with no condition give select count(id) from
		// user.
		StringBuilder builder = new StringBuilder();
		builder.append("select");
		builder.append(" ");
		builder.append(columnName);
		builder.append(" ");
		builder.append("from");
		builder.append(" ");
		builder.append(tableName);
		if (condition != null) {
			String conditionStr = condition.toString();
			// An empty condition text adds nothing, so no trailing space is left.
			if (conditionStr.length() > 0) {
				builder.append(" ");
				builder.append(conditionStr);
			}
		}
		return builder.toString();
	}

	/**
	 * 可參數化的SQL語句
	 * 
	 * @return {@code PreparedSQL}
	 * @see PreparedSQL
	 */
	public PreparedSQL toPreparedSQL() {
		if (tableName == null) {
			obnotorLogger.error("未指定需查詢的數據表名稱");
            throw new RuntimeException("未指定需查詢的數據表名稱");
		}
		if (columnName == null) {
			obnotorLogger.error("未指定需查詢的數據字段名稱");
            throw new RuntimeException("未指定需查詢的數據字段名稱");
		}
		PreparedSQL preparedSQL = new PreparedSQL();
		StringBuilder builder = new StringBuilder();
		builder.append("select");
		builder.append(" ");
		builder.append(columnName);
		builder.append(" ");
		builder.append("from");
		builder.append(" ");
		builder.append(tableName);
		// Column maps are taken from the condition only when it yields SQL text. Otherwise the
		// result keeps the maps of a new PreparedSQL, and its SQL is just the select clause.
		if (condition != null) {
			PreparedSQL ps = condition.toPreparedSQL();
			if (ps != null && ps.getSqlExpression().length() > 0) {
				builder.append(" ");
				builder.append(ps.getSqlExpression());
				preparedSQL.setColumnMaps(ps.getColumnMaps());
			}
		}
		preparedSQL.setSqlExpression(builder.toString());
		return preparedSQL;
	}

	/**
	 * 判斷兩個表達式是否相等。
	 * @param obj 比較對象
	 * @return true:兩個表達式相等; false:兩個表達式不相等
	 */
	@Override
	public boolean equals(Object obj) {
		// Counts matches over column, table and condition. Each pair that is null on both sides or
		// equal counts once, a null on only one side returns false at once, and the names are
		// compared ignoring case. Example: column COUNT(ID) on table User equals column count(id)
		// on table user when neither has a condition, giving a count of 3.
		if(this == obj){
			return true;
		}
		if(obj instanceof Expression){
			int equalsTimes = 0;
			Expression expression = (Expression)obj;
			if(expression.columnName == null && this.columnName == null){
				equalsTimes++;
			}else if(expression.columnName == null || this.columnName == null){
				return false;
			}else if(expression.columnName.equalsIgnoreCase(this.columnName)){
				equalsTimes++;
			}
			if(expression.tableName == null && this.tableName == null){
				equalsTimes++;
			}else if(expression.tableName == null || this.tableName == null){
				return false;
			}else if(expression.tableName.equalsIgnoreCase(this.tableName)){
				equalsTimes++;
			}
			if(expression.condition == null && this.condition == null){
				equalsTimes++;
			}else if(expression.condition == null || this.condition == null){
				return false;
			}else if(expression.condition.equals(this.condition)){
				equalsTimes++;
			}
			// Any pair that differs leaves the count below 3, so the result is false.
			if(equalsTimes == 3){
				return true;
			}
			return false;
		}else{
			return false;
		}
	}
}
