package obnotor.jdbc;

/**
 * 資料庫產品的枚舉定義<br>
 * 使用於資料庫操作類別之上
 */
public enum DataBaseProduct {

    /**
     * The version is null for every constant until setDataBaseVersion is called.
     */
    ORACLE("Oracle", null),
    SQL_SERVER("Microsoft SQL Server", null),
    DB2("IBM DB2", null),
    MYSQL("MySQL", null),
    ACCESS("Microsoft Access", null),
    DERBY("Apache Derby", null),
    H2("H2", null),
    HSQL("HyperSQL", null),
    INFORMIX("Informix", null),
    POSTGRESQL("PostgreSQL", null),
    SYBASE("Sybase", null),
    OTHER("Other", null);

    private String dataBaseName;

    private String dataBaseVersion;

    /**
     * Enum constants are singletons, so the mutable name and version fields are shared by every
     * user in the JVM.
     */
    private DataBaseProduct(String dataBaseName, String dataBaseVersion) {
        this.dataBaseName = dataBaseName;
        this.dataBaseVersion = dataBaseVersion;
    }

    public String getDataBaseName() {
        return dataBaseName;
    }

    /**
     * Changes the name for all code holding this constant, not just the caller.
     */
    public void setDataBaseName(String dataBaseName) {
        this.dataBaseName = dataBaseName;
    }

    public String getDataBaseVersion() {
        return dataBaseVersion;
    }

    /**
     * A version set here applies to every connection that maps to this product, so mixed versions
     * of one product overwrite each other.
     */
    public void setDataBaseVersion(String dataBaseVersion) {
        this.dataBaseVersion = dataBaseVersion;
    }

    /**
     * an indication of SQL_SERVER
     * 
     * @return the result of judgement. If be retruned true , the DataBaseName
     *         <i>Microsoft SQL Server</i>
     */
    public boolean isSQLServer() {
        // Identity comparison is enough because each enum constant has exactly one instance.
        if (this == SQL_SERVER) {
            return true;
        }
        return false;
    }

    /**
     * an indication of SYBASE
     * 
     * @return the result of judgement. If be retruned true , the DataBaseName
     *         <i>Sybase</i>
     */
    public boolean isSybase() {
        if (this == SYBASE) {
            return true;
        }
        return false;
    }

    /**
     * an indication of POSTGRESQL
     * 
     * @return the result of judgement. If be retruned true , the DataBaseName
     *         <i>PostgreSQL</i>
     */
    public boolean isPostgreSQL() {
        if (this == POSTGRESQL) {
            return true;
        }
        return false;
    }

    /**
     * an indication of INFORMIX
     * 
     * @return the result of judgement. If be retruned true , the DataBaseName
     *         <i>Informix</i>
     */
    public boolean isInformix() {
        if (this == INFORMIX) {
            return true;
        }
        return false;
    }

    /**
     * an indication of H2
     * 
     * @return the result of judgement. If be retruned true , the DataBaseName
     *         <i>H2</i>
     */
    public boolean isH2() {
        if (this == H2) {
            return true;
        }
        return false;
    }

    /**
     * an indication of HSQL
     * 
     * @return the result of judgement. If be retruned true , the DataBaseName
     *         <i>HyperSQL</i>
     */
    public boolean isHyperSQL() {
        if (this == HSQL) {
            return true;
        }
        return false;
    }

    /**
     * an indication of DERBY
     * 
     * @return the result of judgement. If be retruned true , the DataBaseName
     *         <i>Apache Derby</i>
     */
    public boolean isDerby() {
        if (this == DERBY) {
            return true;
        }
        return false;
    }

    /**
     * an indication of ORACLE
     * 
     * @return the result of judgement. If be retruned true , the DataBaseName
     *         <i>Oracle</i>
     */
    public boolean isOracle() {
        if (this == ORACLE) {
            return true;
        }
        return false;
    }

    /**
     * an indication of DB2
     * 
     * @return the result of judgement. If be retruned true , the DataBaseName
     *         <i>IBM DB2</i>
     */
    public boolean isDB2() {
        if (this == DB2) {
            return true;
        }
        return false;
    }

    /**
     * an indication of MYSQL
     * 
     * @return the result of judgement. If be retruned true , the DataBaseName
     *         <i>MySQL</i>
     */
    public boolean isMySQL() {
        if (this == MYSQL) {
            return true;
        }
        return false;
    }

    /**
     * an indication of ACCESS
     * 
     * @return the result of judgement. If be retruned true , the DataBaseName
     *         <i>Microsoft Access</i>
     */
    public boolean isAccess() {
        if (this == ACCESS) {
            return true;
        }
        return false;
    }

    /**
     * True only for OTHER, the fallback when the product matches none of the named databases.
     */
    public boolean isUnknown() {
        if (this == OTHER) {
            return true;
        }
        return false;
    }

}
