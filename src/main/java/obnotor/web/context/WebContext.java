package obnotor.web.context;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;
import obnotor.file.AbstractFile;
import obnotor.lang.BasicDataType;
import obnotor.text.property.ParserFactory;
import obnotor.text.property.PropertyMap;
import obnotor.text.property.PropertyParser;
import org.dom4j.Element;
import obnotor.util.ClassUtils;
import obnotor.util.UtilException;
import obnotor.web.log4j.ObnotorLogger;

/**
 * The Class WebContext is responsible for managing application context related
 * item.
 * 
 */
public class WebContext {

	/** ObnotorLogger. */
	private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(WebContext.class);

	/** Attribute map which stores attributes in context. */
	private static Map<String, Object> attributeMap;

	/** Parameter map which stores init parameters. */
	private static Map<String, String> initParameterMap;

	/** Message resource map. */
	private static Map<String, String> messageResourceMap;

	/** System config map. */
	private static Map<String, String> systemConfigMap;

	/** Local request holder. */
	protected static ThreadLocal<HttpServletRequest> localRequestHolder = new ThreadLocal<HttpServletRequest>();

	/** Determine whether or not context the context was monitor. */
	private static boolean monitorContext = false;

	/** Context path key name. */
	private static String contextPathKey;

	/** WEB-INF. */
	public static final String WEB_INF = "WEB-INF";

	/** Current servlet context. */
	private static ServletContext currentContext;

	/** Application name for the application belongs. */
	private static String applicationName;

	/** Application path for application belongs. */
	private static String applicationPath;

	/** URL to base directory for the application. */
	private static String baseURL;

	/**
	 * Access method for the monitorContext property.
	 * 
	 * @return the monitorContext
	 */
	public static boolean isMonitorContext() {
		return monitorContext;
	}

	/**
	 * Sets the value of the monitorContext property.
	 * 
	 * @param monitorContext
	 *            the monitorContext to set
	 */
	public static void setMonitorContext(boolean monitorContext) {
		WebContext.monitorContext = monitorContext;
	}

	/**
	 * Access method for the contextPathKey property.
	 * 
	 * @return the contextPathKey
	 */
	public static String getContextPathKey() {
		return contextPathKey;
	}

	/**
	 * Sets the value of the contextPathKey property.
	 * 
	 * @param contextPathKey
	 *            the contextPathKey to set
	 */
	public static void setContextPathKey(String contextPathKey) {
		WebContext.contextPathKey = contextPathKey;
	}

	/**
	 * Instantiates a new web context.
	 */
	protected WebContext() {
	}

	/**
	 * Access method for the currentContext property.
	 * 
	 * @return the currentContext
	 */
	public static ServletContext getCurrentContext() {
		return currentContext;
	}

	/**
	 * Sets the value of the currentContext property.
	 * 
	 * @param currentContext
	 *            the currentContext to set
	 */
	public static void setCurrentContext(ServletContext currentContext) {
		WebContext.currentContext = currentContext;
	}

	/**
	 * Initialize context property in the application lifecycle.
	 */
	protected static void initContextProperty() {
		// The path is resolved first because name detection falls back to the last path segment
		// when no servlet context is set.
		applicationPath = getApplicationPath();
		applicationName = getApplicationName();
	}

	/**
	 * Set up properties for current context.
	 */
	protected static void setContextProperty(PropertyParser parser) {
		String str = null; // Variable for temporary use.

		// Both the path and the mapping key are needed. Returning here leaves contextPathKey unset
		// and skips the monitoring flag.
		if (WebContext.getApplicationPath() == null) {
			obnotorLogger.warn("failed to setup context path for the application path was not detected correctly");
			return;
		}
		// Determine whether or not to enable request monitoring.
		str = parser.getProperty("/obnotor-config/webcontext-config/monitor-request");
		// Only "true" or "yes", in any case, enable monitoring; a missing element gives null,
		// which reads as false.
		monitorContext = ("true".equalsIgnoreCase(str) || "yes".equalsIgnoreCase(str));

		// Detect whether to enable the context path mapping.
		str = parser.getPropertyMapByPath("/obnotor-config/webcontext-config/context-path").getAttribute("enable");
		// The mapping is opt-in, so without enable="true" or enable="yes" no system property is
		// set.
		if (("true".equalsIgnoreCase(str) || "yes".equalsIgnoreCase(str)) == false) {
			obnotorLogger.warn("context path mapping was not enabled");
			return;
		}

		// Detect and get key name for the context path mapping.
		contextPathKey = parser.getProperty("/obnotor-config/webcontext-config/context-path/key-name");
		if (contextPathKey == null) {
			if (applicationName == null) {
				obnotorLogger
						.warn("failed to setup context path for the application name was not detected correctly");
				return;
			}
			// With no key-name configured, the key defaults to the application name plus ".root",
			// for example "shop.root".
			contextPathKey = new StringBuilder(applicationName).append(".root").toString();
		}

		// Setup java system property for context path mapping.
		if (System.getProperty(contextPathKey) == null) {
			System.setProperty(contextPathKey, applicationPath);
			obnotorLogger.info(new StringBuilder("successfully setup context path: ").append(applicationPath)
					.append(" for name: ").append(contextPathKey).toString());
		} else {
			obnotorLogger.warn("failed to setup context path for the context property was really exist");
		}
	}
	
	/**
	 * Sets init parameter.
	 * 
	 * @param parser the parser
	 */
	protected static void setInitParameter(PropertyParser parser) {
		String str = null; // Variable for temporary use.
		boolean syncSystem = false;
		boolean syncApplication = false;

		str = parser.getPropertyMapByPath("/obnotor-config/init-parameter").getAttribute("sync");

		// "all" and "true" both sync to system properties and to the servlet context. Any other
		// value, including a missing attribute, syncs to neither, and the parameters are kept only
		// in initParameterMap.
		if ("all".equalsIgnoreCase(str) || "true".equalsIgnoreCase(str)) {
			syncSystem = true;
			syncApplication = true;
		} else if ("system".equalsIgnoreCase(str)) {
			syncSystem = true;
			syncApplication = false;
		} else if ("application".equalsIgnoreCase(str) || "context".equalsIgnoreCase(str)) {
			syncSystem = false;
			syncApplication = true;
		} else {
			syncSystem = false;
			syncApplication = false;
		}
		PropertyMap<?> map = parser.getPropertyMapByPath("/obnotor-config/init-parameter/parameter");
		int PropertyMapSize = map.size();
		if (PropertyMapSize > 0) {
			String parameterName = null;
			String parameterValue = null;
			// The map is built only when at least one parameter exists, so with none
			// initParameterMap stays null or keeps its earlier value. A duplicate name keeps the
			// last value.
			initParameterMap = new HashMap<String, String>(PropertyMapSize);

			for (int i = 0; i < PropertyMapSize; i++) {
				parameterName = map.getAttribute("name", i);
				parameterValue = map.getAttribute("value", i);
				initParameterMap.put(parameterName, parameterValue);
				if (syncSystem) {
					// System.setProperty throws on a null name or value, so every parameter needs
					// both attributes when system sync is on.
					System.setProperty(parameterName, parameterValue);
				}
				if (syncApplication) {
					// Application sync requires currentContext to be set beforehand, or this call
					// throws on null.
					currentContext.setAttribute(parameterName, parameterValue);
				}
			}
		}
	}

	/**
	 * Set application message resource by message resource path. By
	 * getMessageResource to get specific message bundle by key name.
	 * 
	 */
	protected static void setMessageResource(PropertyParser parser) {
		File messageResourcesFile = null;
		PropertyMap<?> map = parser.getPropertyMapByPath("/obnotor-config/message-resources");

		if (map == null || map.isEmpty()) {
			return;
		}
		String messageResourceFilePath = map.getAttribute("file");
		// Resolves the configured file path through the config lookup. When no file is found,
		// messageResourceMap keeps any earlier value.
		messageResourcesFile = Obnotor.lookupConfigFile("/obnotor-config/message-resources.file",
				messageResourceFilePath);
		if (messageResourcesFile != null) {
			parser = ParserFactory.getParserInstance(messageResourcesFile);
			PropertyMap<Map<String, String>> propertyMap = (PropertyMap<Map<String, String>>) parser
					.getPropertyMapByPath("/");
			messageResourceMap = propertyMap.getPropertyCollection();
		}
		return;
	}

	/**
	 * Set up system config from the config file and the nested config entries.
	 */
	protected static void setSystemConfig(PropertyParser parser) {
		File systemConfigFile = null;
		PropertyMap<?> map = parser.getPropertyMapByPath("/obnotor-config/system-config");

		if (map == null || map.isEmpty()) {
			return;
		}
		String systemConfigFilePath = map.getAttribute("file");
		systemConfigFile = Obnotor.lookupConfigFile("/obnotor-config/system-config.file", systemConfigFilePath);
		if (systemConfigFile != null) {
			parser = ParserFactory.getParserInstance(systemConfigFile);
			PropertyMap<Map<String, String>> propertyMap = (PropertyMap<Map<String, String>>) parser.getPropertyMapByPath("/");
			systemConfigMap = propertyMap.getPropertyCollection();
		}
		// The nested config entries are still read when the file lookup fails, so inline
		// configuration works without any config file.
		PropertyMap<List<Element>> childMap = map.getChildNodes("config");
		if (childMap == null) {
			return;
		}
		// Config file entries load first and nested config entries are then put on top, so a
		// nested entry overrides a file entry with the same name. A new map is created when no
		// file was found.
		systemConfigMap = Obnotor.isNull(systemConfigMap) ? new HashMap<String, String>() : systemConfigMap;
		for (int i = 0; i < childMap.size(); i++) {
			systemConfigMap.put(childMap.getAttribute("name", i), childMap.getAttribute("value", i));
		}
	}

	/**
	 * Gets the value of the initParameter init parameter.
	 * 
	 * @param parameterName
	 *            the parameter name
	 * @return the init parameter
	 */
	public static String getInitParameter(String parameterName) {
		// Returns null both for a missing key and for a key stored with a null value.
		if (initParameterMap != null && !initParameterMap.isEmpty() && initParameterMap.containsKey(parameterName)) {
			return initParameterMap.get(parameterName);
		} else {
			return null;
		}
	}

	/**
	 * Gets the message resource string by the key of message resource map.
	 * 
	 * @param messageResourceName
	 *            the message resource name
	 * @return the message resource string by the key of message resource map
	 */
	public static String getMessageResource(String messageResourceName, String... params) {
		if (messageResourceMap != null && !messageResourceMap.isEmpty() && messageResourceMap.containsKey(messageResourceName)) {
			String messageResourceValue = messageResourceMap.get(messageResourceName);
			// Replace each {i} placeholder with the i-th parameter taken literally.
			for (int i = 0; i < params.length; i++) {
				// Whitespace is allowed inside the braces, so "{ 0 }" matches as well as "{0}".
				// quoteReplacement keeps "$" and "\" in a parameter literal instead of being read
				// as group references.
				messageResourceValue = messageResourceValue.replaceAll(new StringBuilder("\\{\\s*").append(i).append("\\s*\\}").toString(),
						Matcher.quoteReplacement(params[i]));
			}
			return messageResourceValue;
		} else {
			return null;
		}
	}

	/**
	 * @param messageResourceName
	 * @param params
	 * @return message resource string
	 */
	public static String getMessageResourceFunction(String messageResourceName, String params) {
		// A single comma-separated string becomes the positional parameters, so "a,b" fills {0}
		// with "a" and {1} with "b". Spaces around commas are kept, and a null params string
		// throws.
		return getMessageResource(messageResourceName, params.split(","));
	}

	/**
	 * @param messageResourceName
	 * @return message resource string
	 */
	public static String getMessageResourceFunction(String messageResourceName) {
		// With no varargs the parameter array is empty, so placeholders are left in the message
		// untouched.
		return getMessageResource(messageResourceName);
	}

	/**
	 * Gets the system config value by giving the property name.
	 * 
	 * @param configPropertyName
	 *            the config property name
	 * @return the system config value
	 */
	public static String getSystemConfigValue(String configPropertyName) {
		if (systemConfigMap != null && !systemConfigMap.isEmpty() && systemConfigMap.containsKey(configPropertyName)) {
			return systemConfigMap.get(configPropertyName);
		} else {
			return null;
		}
	}

	/**
	 * Gets the value of the attribute.
	 * 
	 * @param attributeName
	 *            the attribute name
	 * @return the attribute
	 */
	public static synchronized Object getAttribute(String attributeName) {
		if (attributeMap != null && !attributeMap.isEmpty() && attributeMap.containsKey(attributeName)) {
			return attributeMap.get(attributeName);
		} else {
			return null;
		}
	}

	/**
	 * Sets the value of the attribute.
	 * 
	 * @param attributeName
	 *            the attribute name
	 * @param attributeValue
	 *            the attribute value
	 */
	public static synchronized void setAttribute(String attributeName, Object attributeValue) {
		// The map is created lazily on first write; clearAttributes sets it back to null, and
		// later reads treat that as empty.
		attributeMap = attributeMap == null ? new HashMap<String, Object>() : attributeMap;
		attributeMap.put(attributeName, attributeValue);
	}

	/**
	 * Gets the attribute map.
	 * 
	 * @return the attribute map
	 */
	public static Map<String, Object> getAttributeMap() {
		return attributeMap;
	}

	/**
	 * Gets the init parameter map.
	 * 
	 * @return the init parameter map
	 */
	public static Map<String, String> getInitParameterMap() {
		return initParameterMap;
	}

	/**
	 * Gets the message resource map.
	 * 
	 * @return the message resource map
	 */
	public static Map<String, String> getMessageResourceMap() {
		return messageResourceMap;
	}

	/**
	 * Gets the system config map.
	 * 
	 * @return the system config map
	 */
	public static Map<String, String> getSystemConfigMap() {
		return systemConfigMap;
	}

	/**
	 * Determine whether or not the context has the attribute.
	 * 
	 * @param attributeName
	 *            the attribute name
	 * @return true, if attribute was exist.
	 */
	public static synchronized boolean hasAttribute(String attributeName) {
		return (attributeMap == null ? false : attributeMap.containsKey(attributeName));
	}

	/**
	 * Determine whether or not the context has initialized parameter.
	 * 
	 * @param initParameterName
	 *            the init parameter name
	 * @return true, if initialized parameter was exist.
	 */
	public static boolean hasInitParameter(String initParameterName) {
		return (initParameterMap == null ? false : initParameterMap.containsKey(initParameterName));
	}

	/**
	 * Determine whether or not the context has message resource.
	 * 
	 * @param messageKeyName
	 *            the message key name
	 * @return true, if message resource was exist.
	 */
	public static boolean hasMessageReource(String messageKeyName) {
		return (messageResourceMap == null ? false : messageResourceMap.containsKey(messageKeyName));
	}

	/**
	 * Determine whether or not the context has system config.
	 * 
	 * @param systemConfigPropertyName
	 *            the system config property name
	 * @return true, if system config was exist.
	 */
	public static boolean hasSystemConfig(String systemConfigPropertyName) {
		return (systemConfigMap == null ? false : systemConfigMap.containsKey(systemConfigPropertyName));
	}

	/**
	 * Execute init method.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected static void executeInitMethod(PropertyParser parser) {
		int paramsize = 0; // Parameter list size
		boolean paramError = false; // Parameter checking result.
		List<Element> paramList = null;
		PropertyMap<?> map = parser.getPropertyMapByPath("/obnotor-config/init-method/method");
		int methodSize = map.size();
		// Each method entry is independent: an unknown class, an unsupported parameter type or a
		// failed invocation is logged and skipped, and the remaining entries still run.
		for (int s = 0; s < methodSize; s++) {
			boolean isStaticMethod = false;
			Element methodElement = (Element) map.getPropertyElement(s);
			paramList = methodElement.selectNodes("parameter");
			String className = methodElement.attributeValue("class");
			String methodName = methodElement.attributeValue("methodName");
			Class<?> cls = null;

			try {
				cls = Class.forName(className);
			} catch (ClassNotFoundException ex) {
				obnotorLogger.error(ObnotorException.detailMessage("未能找到所需要的類", className), ex);
				obnotorLogger.error(ObnotorException.detailMessage("系統在執行初始化函數的時候出現異常", methodName), ex);
				continue;
			}

			paramsize = Obnotor.isNull(paramList) ? 0 : paramList.size();
			Class<?>[] paramTypes = new Class[paramsize];
			Object[] paramValues = new Object[paramsize];
			// Reset per method so that an error in one entry does not skip the ones after it.
			paramError = false;

			for (int i = 0; i < paramsize; i++) {
				Element paramElement = paramList.get(i);
				String paramTypeStr = paramElement.attributeValue("type");
				String valueStr = paramElement.attributeValue("value");
				// Parameter types come only from BasicDataType, so the target method may take only
				// those types, in the declared order.
				BasicDataType type = BasicDataType.getByTypeName(paramTypeStr);
				if (Obnotor.isNull(type)) {
					obnotorLogger.error(ObnotorException.detailMessage("不支持的參數類型", paramTypeStr));
					obnotorLogger.error(ObnotorException.detailMessage("系統在執行初始化函數的時候出現異常", methodName));
					paramError = true;
					break;
				}
				paramTypes[i] = type.getType();
				paramValues[i] = type.getBoxedObject(valueStr);
			}

			if (paramError) {
				continue;
			}
			try {

				Method currentMethod = ClassUtils.getMethod(cls, methodName, paramTypes);
				isStaticMethod = ClassUtils.isStatic(currentMethod);
				if (isStaticMethod) {
					ClassUtils.invokeStaticMethod(cls, currentMethod, paramValues);
				} else {
					// A non-static method is called on a fresh instance made by the no-argument
					// constructor, so any state it sets on that instance is discarded afterwards.
					ClassUtils.invokeMethod(ClassUtils.invokeConstructor(cls), currentMethod, paramValues);
				}
			} catch (UtilException ex) {
				obnotorLogger.error(
						ObnotorException.detailMessage("系統在執行初始化函數的時候出現異常", ClassUtils.methodDescription(cls, methodName, paramTypes)), ex);
			}
		}
	}

	/**
	 * Clear attribute map and set reference to null.
	 */
	public static synchronized void clearAttributes() {
		if (attributeMap != null) {
			attributeMap.clear();
			attributeMap = null;
		}
	}

	/**
	 * Removes the attribute of the object map.
	 * 
	 * @param attributeName
	 *            the attribute name
	 */
	public static synchronized void removeAttribute(String attributeName) {
		if (attributeMap == null || attributeMap.isEmpty() || !attributeMap.containsKey(attributeName)) {
			return;
		}
		attributeMap.remove(attributeName);
	}

	/**
	 * Creates a new instance of WebContext.
	 * 
	 * @return the instance
	 */
	public static WebContext getInstance() {
		return new WebContext();
	}

	/**
	 * Sets the value of the applicationName property.
	 * 
	 * @param applicationName
	 *            the applicationName to set
	 */
	public static void setApplicationName(String applicationName) {
		WebContext.applicationName = applicationName;
	}

	/**
	 * Sets the value of the applicationPath property.
	 * 
	 * @param applicationPath
	 *            the applicationPath to set
	 */
	public static void setApplicationPath(String applicationPath) {
		WebContext.applicationPath = applicationPath;
	}

	/**
	 * Sets the value of the baseURL property.
	 * 
	 * @param baseURL
	 *            the baseURL to set
	 */
	public static void setBaseURL(String baseURL) {
		WebContext.baseURL = baseURL;
	}

	/**
	 * Gets the application path, detecting it from the servlet context or the
	 * class path when not set.
	 * 
	 * @return the application path
	 */
	public static String getApplicationPath() {
		if (applicationPath != null) {
			return applicationPath;
		}
		if (currentContext != null) {
			applicationPath = AbstractFile.parsePathToDefault(currentContext.getRealPath(""));
			// The real path may contain a "/./" segment, which is collapsed to one separator so
			// later comparisons and system properties see a normalized path.
			applicationPath = applicationPath.replace(UtilCharacter.FILE_SEPARATOR + "." + UtilCharacter.FILE_SEPARATOR,
					UtilCharacter.FILE_SEPARATOR);
		} else {
			// This fallback caches the path only when WEB-INF is found in the class path;
			// otherwise null is returned and detection is retried on every call.
			return getRealApplicationPath();
		}
		return applicationPath;
	}

	/**
	 * Gets the real application path.
	 * 
	 * @return the real application path
	 */
	private static String getRealApplicationPath() {
		String applicationPath = null;
		applicationPath = ClassUtils.getCurrentClassPath(WebContext.class);
		if (applicationPath == null || applicationPath.indexOf(WEB_INF) < 0) {
			return null;
		}
		// Cuts the class path just before the separator that precedes WEB-INF, so
		// "/srv/app/WEB-INF/classes" yields "/srv/app". If that separator is absent (WEB-INF at
		// index 0 with a one-character separator), the end index becomes -1 and substring throws.
		applicationPath = applicationPath.substring(0, applicationPath.indexOf(WEB_INF)
				- UtilCharacter.FILE_SEPARATOR.length());
		WebContext.applicationPath = AbstractFile.parsePathToDefault(applicationPath);
		return WebContext.applicationPath;
	}

	/**
	 * Access method for the baseURL property.
	 * 
	 * @return the baseURL
	 */
	public static String getBaseURL() {
		return baseURL;
	}

	/**
	 * Gets the application name, detecting it from the servlet context or the
	 * application path when not set.
	 * 
	 * @return the application name
	 */
	public static String getApplicationName() {
		if (applicationName != null) {
			return applicationName;
		}
		if (currentContext != null) {
			// Only the first "/" is removed, so "/shop" becomes "shop" and the root context ""
			// stays the empty string, which is non-null and is cached as the name.
			applicationName = currentContext.getContextPath().replaceFirst("/", "");
		} else {
			return getRealApplicationName();
		}
		return applicationName;
	}

	/**
	 * Gets the real application name.
	 * 
	 * @return the real application name
	 */
	private static String getRealApplicationName() {
		String applicationPath = getApplicationPath();
		if (applicationPath == null) {
			return null;
		}
		String tempString = applicationPath;
		// Takes the last path segment and then strips everything from the last dot, so
		// "/srv/webapps/shop.war" gives "shop". A name with several dots keeps all but the final
		// extension.
		if (tempString.indexOf(UtilCharacter.FILE_SEPARATOR) >= 0) {
			tempString = tempString.substring(tempString.lastIndexOf(UtilCharacter.FILE_SEPARATOR)
					+ UtilCharacter.FILE_SEPARATOR.length());
		}
		if (tempString.indexOf(".") >= 0) {
			tempString = tempString.substring(0, tempString.lastIndexOf("."));
		}
		applicationName = tempString;
		return applicationName;
	}

	/**
	 * Retrieves the local request.
	 * 
	 * @return the request
	 */
	public static HttpServletRequest getRequest() {
		// Returns null on a thread where no request was stored in the holder.
		return localRequestHolder.get();
	}

}
