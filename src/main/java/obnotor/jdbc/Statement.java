/*
 * Pairs a JDBC statement with the SQL text it was created from.
 * PreparedDataBaseOperatorImpl.getStatement, for example, stores null text for a plain statement
 * created without SQL.
 */
package obnotor.jdbc;

import java.io.Serializable;

import obnotor.Obnotor;

/**
 * @ClassName:	 Statement   
 * @Description:數據操作執行語句的描述類,該類提供了執行的SQL表達式，以及JDBC執行語句本身 
 */
public class Statement extends Obnotor implements Serializable{

	private static final long serialVersionUID = -6449791150237990964L;
	
	private String sqlExpression;
	private java.sql.Statement statement;
	
	public Statement(){
		
	}
	
	public Statement(java.sql.Statement statement,String sqlExpression){
		this.sqlExpression=sqlExpression;
		this.statement= statement;		
	}
	
	
	public String getSqlExpression() {
		return sqlExpression;
	}
	public void setSqlExpression(String sqlExpression) {
		this.sqlExpression = sqlExpression;
	}
	public java.sql.Statement getStatement() {
		return statement;
	}
	public void setStatement(java.sql.Statement statement) {
		this.statement = statement;
	}
	
	/**
	 * Passes this wrapper, not the inner JDBC statement, to JDBCUtils.closeStatement.
	 */
	public void close()throws JDBCException{
		JDBCUtils.closeStatement(this);
	}
}
