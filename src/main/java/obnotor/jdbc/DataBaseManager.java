package obnotor.jdbc;

import java.io.File;
import java.util.Properties;

import javax.sql.DataSource;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.web.log4j.ObnotorLogger;

/**
 * Static factory for DataBaseOperator instances; every method logs a construction failure and
 * rethrows it wrapped in a new JDBCException with a message naming the source.
 */
public abstract class DataBaseManager {

    private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(DataBaseManager.class);

    /**
     * supply a DataBaseOperator instance
     * 
     * @description get a DataBaseOperator instance from the default
     *              configuration file named : obnotor.xml
     * @return a DataBaseOperator instance
     * @throws JDBCException
     *             the initialization of DataBaseOperator instance is failed
     *             exception
     */
    public static DataBaseOperator obnotorOperatorInstance() throws JDBCException {
        try {
            return new DataBaseOperatorImpl();
        } catch (JDBCException ex) {
            // The same detail message is logged and then thrown, so callers see the source even if
            // the log is not read.
            obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from obnotor.xml by default"), ex);
            throw new JDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from obnotor.xml by default"), ex);
        }
    }

    /**
     * supply a DataBaseOperator instance
     * 
     * @description get a DataBaseOperator instance from the default
     *              configuration file named : obnotor.xml
     * @param attributeIndex
     *            specify a DataSource attribute index, from the file of
     *            obnotor.xml
     * @return a DataBaseOperator instance
     * @throws JDBCException
     *             the initialization of DataBaseOperator instance is failed
     *             exception
     */
    public static DataBaseOperator obnotorOperatorInstance(int attributeIndex) throws JDBCException {
        try {
            return new DataBaseOperatorImpl(attributeIndex);
        } catch (JDBCException ex) {
            // The index is put into the message as given, so an out-of-range index shows its value
            // in both log and exception.
            obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from obnotor.xml by index: " + attributeIndex),
                    ex);
            throw new JDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from obnotor.xml by index: " + attributeIndex),
                    ex);
        }
    }

    /**
     * supply a DataBaseOperator instance
     * 
     * @description get a DataBaseOperator instance from the default
     *              configuration file named : obnotor.xml
     * @param attributeName
     *            a DataSource attribute name, from the file of obnotor.xml
     * @return a DataBaseOperator instance
     * @throws JDBCException
     *             the initialization of DataBaseOperator instance is failed
     *             exception
     */
    public static DataBaseOperator obnotorOperatorInstance(String attributeName) throws JDBCException {
        try {
            return new DataBaseOperatorImpl(attributeName);
        } catch (JDBCException ex) {
            // A null name is concatenated as the text "null" rather than failing while building
            // the message.
            obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from obnotor.xml by name: " + attributeName),
                    ex);
            throw new JDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from obnotor.xml by name: " + attributeName),
                    ex);
        }
    }

    /**
     * supply a DataBaseOperator instance
     * 
     * @description get a DataBaseOperator instance from the
     *              java.util.Properties
     * @param properties
     *            the specified Properties instance
     * @return a DataBaseOperator instance
     * @throws JDBCException
     *             the initialization of DataBaseOperator instance is failed
     *             exception
     */
    public static DataBaseOperator getOperatorInstance(Properties properties) throws JDBCException {
        try {
            return new DataBaseOperatorImpl(properties);
        } catch (JDBCException ex) {
            // The message names the source only; the keys and values of the Properties are not
            // put into the log or exception text.
            obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from properties"), ex);
            throw new JDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from properties"), ex);
        }
    }

    /**
     * supply a DataBaseOperator instance
     * 
     * @description get a DataBaseOperator instance from the specified
     *              location file
     * @param propertyFilePath
     *            a file path
     * @return a DataBaseOperator instance
     * @throws JDBCException
     *             the initialization of DataBaseOperator instance is failed
     *             exception
     */
    public static DataBaseOperator getOperatorInstance(String propertyFilePath) throws JDBCException {
        try {
            // new File(null) throws NullPointerException before the constructor runs, so a null
            // path is not caught and reported as a JDBCException.
            return new DataBaseOperatorImpl(new File(propertyFilePath));
        } catch (JDBCException ex) {
            obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from file: " + propertyFilePath), ex);
            throw new JDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from file: " + propertyFilePath),
                    ex);
        }
    }

    /**
     * supply a DataBaseOperator instance
     * 
     * @description get a DataBaseOperator instance from the specified
     *              location file
     * @param propertyFile
     *            - a abstract path represented of system : java.io.File
     * @return a DataBaseOperator instance
     * @throws JDBCException
     *             the initialization of DataBaseOperator instance is failed
     *             exception
     */
    public static DataBaseOperator getOperatorInstance(File propertyFile) throws JDBCException {
        try {
            return new DataBaseOperatorImpl(propertyFile);
        } catch (JDBCException ex) {
            // Guards the message, because getAbsolutePath on a null file would throw and hide the
            // original JDBCException.
            String errmsg = (Obnotor.isNull(propertyFile)) ? "null" : propertyFile.getAbsolutePath();
            obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from file: " + errmsg), ex);
            throw new JDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from file: " + errmsg), ex);
        }
    }

    /**
     * supply a DataBaseOperator instance
     * 
     * @description get a DataBaseOperator instance from DataSource
     *              instance
     * @param ds
     *            DataSource instance
     * @return a DataBaseOperator instance
     * @throws JDBCException
     *             the initialization of DataBaseOperator instance is failed
     *             exception
     */
    public static DataBaseOperator getOperatorInstance(DataSource ds) throws JDBCException {
        try {
            return new DataBaseOperatorImpl(ds);
        } catch (JDBCException ex) {
            // The DataSource is rendered by its own toString, so the message text depends on the
            // pool implementation.
            obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from DataSource: " + ds), ex);
            throw new JDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from DataSource: " + ds), ex);
        }
    }

    /**
     * supply a prepared DataBaseOperator instance
     * 
     * @description get a prepared DataBaseOperator instance from the default
     *              configuration file named : obnotor.xml
     * @return a prepared DataBaseOperator instance
     * @throws JDBCException
     *             the initialization of DataBaseOperator instance is failed
     *             exception
     */
    public static DataBaseOperator obnotorPreparedOperatorInstance() throws JDBCException {
        try {
            // Same sources as the plain factories above, but the instance is a
            // PreparedDataBaseOperatorImpl returned through the common DataBaseOperator type.
            return new PreparedDataBaseOperatorImpl();
        } catch (JDBCException ex) {
            obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from obnotor.xml by default"), ex);
            throw new JDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from obnotor.xml by default"), ex);
        }
    }

    /**
     * supply a prepared DataBaseOperator instance
     * 
     * @description get a prepared DataBaseOperator instance from the default
     *              configuration file named : obnotor.xml
     * @param attributeIndex
     *            specify a DataSource attribute index, from the file of
     *            obnotor.xml
     * @return a prepared DataBaseOperator instance
     * @throws JDBCException
     *             the initialization of DataBaseOperator instance is failed
     *             exception
     */
    public static DataBaseOperator obnotorPreparedOperatorInstance(int attributeIndex) throws JDBCException {
        try {
            return new PreparedDataBaseOperatorImpl(attributeIndex);
        } catch (JDBCException ex) {
            obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from obnotor.xml by index: " + attributeIndex),
                    ex);
            throw new JDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from obnotor.xml by index: " + attributeIndex),
                    ex);
        }
    }

    /**
     * supply a prepared DataBaseOperator instance
     * 
     * @description get a prepared DataBaseOperator instance from the default
     *              configuration file named : obnotor.xml
     * @param attributeName
     *            a DataSource attribute name, from the file of obnotor.xml
     * @return a prepared DataBaseOperator instance
     * @throws JDBCException
     *             the initialization of DataBaseOperator instance is failed
     *             exception
     */
    public static DataBaseOperator obnotorPreparedOperatorInstance(String attributeName) throws JDBCException {
        try {
            return new PreparedDataBaseOperatorImpl(attributeName);
        } catch (JDBCException ex) {
            obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from obnotor.xml by name: " + attributeName),
                    ex);
            throw new JDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from obnotor.xml by name: " + attributeName),
                    ex);
        }
    }

    /**
     * supply a prepared DataBaseOperator instance
     * 
     * @description get a prepared DataBaseOperator instance from the specified
     *              location file
     * @param propertyFilePath
     *            a file path
     * @return a prepared DataBaseOperator instance
     * @throws JDBCException
     *             the initialization of DataBaseOperator instance is failed
     *             exception
     */
    public static DataBaseOperator getPreparedOperatorInstance(String propertyFilePath) throws JDBCException {
        try {
            // As with getOperatorInstance(String), a null path fails with NullPointerException
            // before the catch can wrap it.
            return new PreparedDataBaseOperatorImpl(new File(propertyFilePath));
        } catch (JDBCException ex) {
            obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from file: " + propertyFilePath), ex);
            throw new JDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from file: " + propertyFilePath),
                    ex);
        }
    }

    /**
     * supply a prepared DataBaseOperator instance
     * 
     * @description get a prepared DataBaseOperator instance from the
     *              java.util.Properties
     * @param properties
     *            the specified Properties instance
     * @return a prepared DataBaseOperator instance
     * @throws JDBCException
     *             the initialization of DataBaseOperator instance is failed
     *             exception
     */
    public static DataBaseOperator getPreparedOperatorInstance(Properties properties) throws JDBCException {
        try {
            return new PreparedDataBaseOperatorImpl(properties);
        } catch (JDBCException ex) {
            obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from properties"), ex);
            throw new JDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from properties"), ex);
        }
    }

    /**
     * supply a prepared DataBaseOperator instance
     * 
     * @description get a prepared DataBaseOperator instance from the specified
     *              location file
     * @param propertyFile
     *            - a abstract path represented of system : java.io.File
     * @return a prepared DataBaseOperator instance
     * @throws JDBCException
     *             the initialization of DataBaseOperator instance is failed
     *             exception
     */
    public static DataBaseOperator getPreparedOperatorInstance(File propertyFile) throws JDBCException {
        try {
            return new PreparedDataBaseOperatorImpl(propertyFile);
        } catch (JDBCException ex) {
            // Null check kept so the failure message is built without a second exception.
            String errmsg = (Obnotor.isNull(propertyFile)) ? "null" : propertyFile.getAbsolutePath();
            obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from file: " + errmsg), ex);
            throw new JDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from file: " + errmsg), ex);
        }
    }

    /**
     * supply a prepared DataBaseOperator instance
     * 
     * @description get a prepared DataBaseOperator instance from DataSource
     *              instance
     * @param ds
     *            DataSource instance
     * @return a prepared DataBaseOperator instance
     * @throws JDBCException
     *             the initialization of DataBaseOperator instance is failed
     *             exception
     */
    public static DataBaseOperator getPreparedOperatorInstance(DataSource ds) throws JDBCException {
        try {
            return new PreparedDataBaseOperatorImpl(ds);
        } catch (JDBCException ex) {
            obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from DataSource: " + ds), ex);
            throw new JDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from DataSource: " + ds), ex);
        }
    }
}
