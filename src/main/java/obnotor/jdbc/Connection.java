/*
 * Wraps one java.sql.Connection together with a closed flag that callers set and read. close()
 * passes this wrapper to JDBCUtils.closeConnection rather than closing the driver connection
 * itself.
 */
package obnotor.jdbc;

import java.io.Serializable;

import obnotor.Obnotor;

/**
 * 資料庫連接對象
 */
public class Connection extends Obnotor implements Serializable {

    private static final long serialVersionUID = 8844667214397295191L;

    /**
     * Written only through setClosed within this class; close() here does not touch it.
     */
    private boolean isClosed;

    /**
     * a single physical connection to a(n) database
     */
    private java.sql.Connection connection;

    public Connection() {
        super();
    }

    public Connection(java.sql.Connection connection) {
        super();
        this.connection = connection;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public void setClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }

    public java.sql.Connection getConnection() {
        return connection;
    }

    public void setConnection(java.sql.Connection connection) {
        this.connection = connection;
    }

    public void close() throws JDBCException {
        JDBCUtils.closeConnection(this);
    }

}
