/*
 * Configures the web application when it starts, tears down what it set when it stops, and
 * prepares state for each request. At startup it reads context init parameters, sets log4j's
 * internal logging flags, and optionally loads a log4j properties file. It then stores the base
 * URL, application path and name in WebContext and hands the framework configuration parser to a
 * series of WebContext setup steps and three property managers. At shutdown it removes the system
 * properties tied to the application. For each request it fills in a missing base URL and, in
 * monitor mode, binds the request to the current thread until the request ends.
 */
package obnotor.web.context;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.servlet.http.HttpServletRequest;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.text.property.ParserFactory;
import obnotor.text.property.PropertyParser;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.LogLog;
import obnotor.util.WebUtils;
import obnotor.web.log4j.Log4jConstants;

/**
 * Sunnykid上下文環境初始化監聽器
 * 
 */
public class ContextListener implements ServletContextListener, ServletRequestListener {

    /*
     * Web上下文環境初始化接口
     * (non-Javadoc)
     * @see
     * javax.servlet.ServletContextListener#contextInitialized(javax.servlet.
     * ServletContextEvent)
     */
    @Override
    public void contextInitialized(ServletContextEvent sce) {
        // 獲得servlet上下文環境
        ServletContext sc = sce.getServletContext();

        // 獲得參數配置
        String internalLogQuiet = sc.getInitParameter("internalLogQuiet");
        // Each of these is null when the parameter is absent from the deployment descriptor.
        String internalDebugEnabled = sc.getInitParameter("internalDebugEnabled");

        String log4jEnabled = sc.getInitParameter("log4jEnabled");
        String log4jConfigLocation = sc.getInitParameter("log4jConfigLocation");

        String baseURL = sc.getInitParameter("baseURL");
        String applicationPath = sc.getInitParameter("applicationPath");
        String applicationName = sc.getInitParameter("applicationName");

        // 設置Log4j內部日誌模式
        LogLog.setQuietMode("true".equalsIgnoreCase(internalLogQuiet) || "yes".equalsIgnoreCase(internalLogQuiet));
        // The literal is on the left, so a missing parameter yields false rather than an
        // exception. Only "true" or "yes", in any case, turns a flag on.
        LogLog.setInternalDebugging("true".equalsIgnoreCase(internalDebugEnabled) || "yes".equalsIgnoreCase(internalDebugEnabled));

        // 設置是否開啟log4j日誌機制
        Log4jConstants.setEnabled("true".equalsIgnoreCase(log4jEnabled) || "yes".equalsIgnoreCase(log4jEnabled));

        // 如果未指定應用程式名稱,按照當前的context路徑始終設置
        if (applicationPath == null) {
            // getRealPath can return null when the application is not deployed as a directory,
            // which is why the property below is set conditionally.
            applicationPath = sc.getRealPath("");
        }
        if (applicationName == null) {
            // Strips every slash from the context path, so "/shop" becomes "shop" and the root
            // context becomes "".
            applicationName = sc.getContextPath().replace("/", "");
        }
        // For example, application name shop gives the system property key log4jDir_shop.
        Log4jConstants.LOG_FILE_NAME = applicationName;
        // 設置當前的應用路徑,供log4j配置文件使用
        Log4jConstants.LOG_DIR_KEY = "log4jDir_" + Log4jConstants.LOG_FILE_NAME;

        if (applicationPath != null) {
            // Set before PropertyConfigurator runs, so a properties file can reference the path as
            // ${log4jDir_shop} and have it substituted.
            System.setProperty(Log4jConstants.LOG_DIR_KEY, applicationPath);
        }

        // 若開啟log4j機制並已指定配置文件,則做相應的配置
        if (Log4jConstants.isEnabled() && log4jConfigLocation != null) {

            // Plain concatenation, so log4jConfigLocation needs a leading separator, such as
            // /WEB-INF/log4j.properties.
            File log4jPropertyFile = new File(applicationPath + log4jConfigLocation);

            if (log4jPropertyFile.isFile()) {

                try {
                    // 配置Log4j日誌組件
                    PropertyConfigurator.configure(log4jPropertyFile.getAbsolutePath());

                    // Both flags are set only when configure returns without an exception.
                    Log4jConstants.setConfigCompleted(true);

                    Log4jConstants.setCustomized(true);

                    LogLog.debug("config log4j successfully from file: " + log4jPropertyFile.getAbsolutePath());
                } catch (Exception ex) {
                    // Failures are logged through LogLog and not rethrown, so startup goes on
                    // without the custom configuration.
                    LogLog.error(ObnotorException.detailMessage("配置log4j日誌記錄組件失敗", log4jPropertyFile.getAbsolutePath()), ex);
                }
            } else {
                LogLog.error(ObnotorException.detailMessage("未找到正確的日誌配置檔", log4jPropertyFile.getAbsolutePath()));
            }
        }

        // 設置Web項目的基本根路徑
        WebContext.setBaseURL(baseURL);

        // 設置Web項目的應用程式路徑
        WebContext.setApplicationPath(applicationPath);

        // 設置Web項目的應用程式名稱
        WebContext.setApplicationName(applicationName);

        // 設置Web項目上下文環境變量,方便日後獲取所需的屬性配置
        WebContext.setCurrentContext(sc);

        // 初始化Web項目屬性配置
        WebContext.initContextProperty();

        // When no parser is available, the WebContext values set above remain, but none of the
        // framework configuration steps run.
        PropertyParser parser = ParserFactory.obnotorConfigParser();

        if (Obnotor.isNull(parser)) {
            return;
        }

        // 設置Sunnykid框架配置屬性
        WebContext.setContextProperty(parser);

        // 設置Sunnykid框架消息資源
        WebContext.setMessageResource(parser);

        // 設置Sunnykid框架公用配置
        WebContext.setSystemConfig(parser);

        // 設置Sunnykid框架屬性配置
        WebContext.setInitParameter(parser);

        // 執行配置中的初始化函數
        WebContext.executeInitMethod(parser);

        // 初始化Sunnykid標籤庫屬性配置
        ParserFactory.getControllerInstance("obnotor.web.taglibrary.PropertyManager").configProperties(parser);

        // 初始化Sunnykid驗證器屬性配置
        ParserFactory.getControllerInstance("obnotor.web.validate.PropertyManager").configProperties(parser);

        // 初始化Sunnykid請求處理器屬性配置
        ParserFactory.getControllerInstance("obnotor.web.mvc.PropertyManager").configProperties(parser);
    }

    /*
     * (non-Javadoc)
     * @see
     * javax.servlet.ServletContextListener#contextDestroyed(javax.servlet.
     * ServletContextEvent)
     */
    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        // 獲得系統中與本系統有關的所有臨時變量
        String contextPathKey = WebContext.getContextPathKey();
        // 釋放靜態變量
        if (contextPathKey != null && System.getProperty(contextPathKey) != null) {
            // The key comes from WebContext, and the property is removed only if it is present.
            System.getProperties().remove(contextPathKey);
        }
        // 釋放log4j設置的靜態變量
        if (Log4jConstants.LOG_DIR_KEY != null && System.getProperty(Log4jConstants.LOG_DIR_KEY) != null) {
            // Removes the log directory property set during contextInitialized.
            System.getProperties().remove(Log4jConstants.LOG_DIR_KEY);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * javax.servlet.ServletRequestListener#requestInitialized(javax.servlet.
     * ServletRequestEvent)
     */
    @Override
    public void requestInitialized(ServletRequestEvent sre) {
        // The cast assumes the container delivers HTTP requests.
        HttpServletRequest httpServletRequest = (HttpServletRequest) sre.getServletRequest();

        // 獲取當前請求的基本URL
        if (Obnotor.isNull(WebContext.getBaseURL())) {
            // Only needed when no baseURL init parameter was given. After the first request sets
            // it, later requests see a non-null value and skip this.
            WebContext.setBaseURL(WebUtils.getBaseURL(httpServletRequest));
        }
        // 在監控模式中,將當前請求信息保存到當前線程中
        if (WebContext.isMonitorContext()) {
            // The binding lasts only for this request's thread. requestDestroyed removes it so a
            // pooled thread does not keep an old request.
            WebContext.localRequestHolder.set(httpServletRequest);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * javax.servlet.ServletRequestListener#requestDestroyed(javax.servlet.
     * ServletRequestEvent)
     */
    @Override
    public void requestDestroyed(ServletRequestEvent sre) {
        // 在監控模式中,將當前請求信息從當前線程中移除
        if (WebContext.isMonitorContext()) {
            WebContext.localRequestHolder.remove();
        }
    }
}
