/*
 * Bundles the connection, statement and result set of one query so the caller can read the rows
 * and then release all three. closeAll closes them in the reverse of their creation order: result
 * set, then statement, then connection. The steps are plain sequential calls, so an exception from
 * one close stops the later ones.
 */
package obnotor.jdbc;

import java.io.Serializable;
import java.sql.ResultSet;

import obnotor.Obnotor;

/**
 * @ClassName:	 QueryResult   
 * @Description:聲明查詢的結果集,包含了創建結果集的查詢連接以及查詢執行語句以及結果集本身 
 */
public class QueryResult extends Obnotor implements Serializable{

	private static final long serialVersionUID = -2284244405239685929L;
	
	private Connection connection;
	private Statement statement;
	private ResultSet resultSet;
	
	/**
	 * Leaves all three fields null; the protected setters fill them in afterwards.
	 */
	public QueryResult(){
		
	}
	
	public QueryResult(Connection connection,Statement statement,ResultSet resultSet){
		this.connection=connection;
		this.statement= statement;
		this.resultSet=resultSet;
	}
	
	public Connection getConnection() {
		return connection;
	}
	protected void setConnection(Connection connection) {
		this.connection = connection;
	}
	public Statement getStatement() {
		return statement;
	}
	protected void setStatement(Statement statement) {
		this.statement = statement;
	}
	public ResultSet getResultSet() {
		return resultSet;
	}
	protected void setResultSet(ResultSet resultSet) {
		this.resultSet = resultSet;
	}

	public void closeAll()throws JDBCException{
		this.closeResultSet();
		this.closeStatement();
		this.closeConnection();
	}
	
	public void closeResultSet()throws JDBCException{		
		JDBCUtils.closeResultSet(this.resultSet);		
	}
	
	public void closeStatement()throws JDBCException{		
		JDBCUtils.closeStatement(this.statement);		
	}
	
	public void closeConnection()throws JDBCException{		
		JDBCUtils.closeConnection(this.connection);
	}
}
