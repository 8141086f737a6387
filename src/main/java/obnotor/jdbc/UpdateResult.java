/*
 * Carries the outcome of an update, namely the Connection and Statement it was given plus the
 * affected-row count, and is the type executeUpdate returns. The close methods hand each resource
 * to JDBCUtils, statement first.
 */
package obnotor.jdbc;

import java.io.Serializable;

import obnotor.Obnotor;

public class UpdateResult extends Obnotor implements Serializable {
	
	private static final long serialVersionUID = 3834236801863907015L;

	private Connection connection;

	private Statement statement;

	private int effectedRecords;

	/**
	 * Leaves both resources null and the count 0; the setters are protected, so only subclasses
	 * and same-package code can fill them in.
	 */
	public UpdateResult() {
	}

	public UpdateResult(Connection connection, Statement statement, int effectedRecords) {
		super();
		this.connection = connection;
		this.statement = statement;
		this.effectedRecords = effectedRecords;
	}

	public Connection getConnection() {return connection;}
	
	protected void setConnection(Connection connection) {this.connection = connection;}

	public Statement getStatement() {return statement;}

	protected void setStatement(Statement statement) {this.statement = statement;}

	public int getEffectedRecords() {return effectedRecords;}

	protected void setEffectedRecords(int effectedRecords) {this.effectedRecords = effectedRecords;}
	
	public void closeAll() throws JDBCException{
		// The statement goes before the connection, and an exception from closeStatement
		// propagates before closeConnection runs.
		closeStatement();closeConnection();
	}
	
	public void closeStatement() throws JDBCException{
		JDBCUtils.closeStatement(statement);
	}
	
	public void closeConnection() throws JDBCException{
		JDBCUtils.closeConnection(connection);
	}

}
