/*
 * Specializes the database operator so that tables open as PreparedTableOperatorImpl instances,
 * and statements are precompiled with prepareStatement whenever SQL text is supplied. The
 * constructors only forward their arguments to the parent. Both openTable overloads pass this
 * operator, the connection, the table metadata from analyzeTable, and the inherited
 * dataBaseProduct and showSQL settings to the table operator.
 */
package obnotor.jdbc;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import obnotor.jdbc.pool.PooledJDBCException;

/**
 * @ClassName:	 PreparedDataBaseOperatorImpl   
 * @Description:基于預编译查询執行語句在數據替換中的特性,提供該接口以定制替換參數值為問號的操作方式。 
 */
public class PreparedDataBaseOperatorImpl extends DataBaseOperatorImpl{

	public PreparedDataBaseOperatorImpl()throws JDBCException{		
		super();
	}
	
	protected PreparedDataBaseOperatorImpl(int attributeIndex)throws JDBCException{		
		super(attributeIndex);
	}
	
	protected PreparedDataBaseOperatorImpl(String attributeName)throws JDBCException{		
		super(attributeName);
	}
 
	protected PreparedDataBaseOperatorImpl(Properties properties)throws JDBCException{		
		super(properties);
	}
	
	protected PreparedDataBaseOperatorImpl(File propertyFile)throws JDBCException{		
		super(propertyFile);
	}
	
	protected PreparedDataBaseOperatorImpl(DataSource ds)throws JDBCException{		
		super(ds);
	}
	
	public PreparedDataBaseOperatorImpl(DataSource dataSource,DataBaseProduct dataBaseProduct,boolean showSQL){
		super(dataSource, dataBaseProduct,showSQL);
	}

	/**
	 * 打开表操作,参数为实体类
	 */
	@Override
	public TableOperator openTable(Class<?> tableClass,Connection connection)throws JDBCException{		
		return new PreparedTableOperatorImpl(this,connection,this.analyzeTable(tableClass),dataBaseProduct,showSQL);	
	} 
	
	/**
	 * 打开表操作,不允许传入实体類
	 */
	@Override
	public TableOperator openTable(String tableName,Connection connection)throws JDBCException{		
		// Unlike the class-based overload, this one passes the connection to analyzeTable together
		// with the table name.
		return new PreparedTableOperatorImpl(this,connection,this.analyzeTable(tableName,connection),dataBaseProduct,showSQL);
	}	
	
	@Override
	public Statement getStatement(Connection connection,String sqlExpression)throws JDBCException{
		java.sql.Statement stmt=null;
		try{
			// A null sqlExpression yields a plain statement that takes its SQL at execution time;
			// otherwise the SQL is precompiled. Both kinds are scroll-insensitive and read-only,
			// so results can be moved through in either direction but not updated.
			stmt=(sqlExpression==null)?connection.getConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY):connection.getConnection().prepareStatement(sqlExpression,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
		}catch(SQLException ex){
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			// The SQLException is logged and wrapped; on success the returned wrapper keeps the
			// SQL text next to the JDBC statement.
			throw new PooledJDBCException("獲取連接狀態失敗", ex);
		}
		return new Statement(stmt,sqlExpression);
	}
}
