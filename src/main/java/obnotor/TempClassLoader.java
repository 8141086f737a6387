/*
 * Compiles a string of Java source at runtime with the system Java compiler and then looks the
 * resulting class up by name. Compiler options come from the dynamic-compile-config section of the
 * library config and are read once into a static map. A missing source path or output directory
 * falls back to the class path, and the class path option is added only when configured.
 */
package obnotor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.ToolProvider;

import obnotor.text.property.ParserFactory;
import obnotor.text.property.PropertyMap;
import obnotor.text.property.PropertyParser;
import org.dom4j.Element;
import obnotor.util.ClassUtils;
import obnotor.util.SystemUtils;
import obnotor.web.log4j.ObnotorLogger;

class TempClassLoader extends ClassLoader {
	
	/** log4j */
	private ObnotorLogger obnotorLogger = Obnotor.getLogger(getClass());
	
	/**
	 * Name of the class to compile and load. It must match the public class declared in the source
	 * passed to findClass.
	 */
	private String tempClassName;

	protected String getTempClassName() {
		return tempClassName;
	}



	protected void setTempClassName(String tempClassName) {
		this.tempClassName = tempClassName;
	}



	public TempClassLoader() {}

	public TempClassLoader(final ClassLoader parent) {
		super(parent);
	}

	public TempClassLoader(String tempClassName) {
		this.tempClassName = tempClassName;
	}
	
	private static final String CLASS_PATH = "class-path";
	
	private static final String SOURCE_PATH = "source-path";
	
	private static final String DIRECTORY_PATH = "directory-path";
	
	/**
	 * Cached after the first call, even when empty, so later changes to the config file are not
	 * seen.
	 */
	private static Map<String, String> dynamicCompileConfig;
	
	/**
	 * Empty or missing values are left out of the map, so callers can treat a null lookup as "use
	 * the default".
	 */
	private static Map<String, String> getCompileOptions(){
		
		if(dynamicCompileConfig != null)
			return dynamicCompileConfig;
		
		dynamicCompileConfig = new HashMap<>();
        
        PropertyParser parser = ParserFactory.obnotorConfigParser();
        
        if(parser == null)
            return dynamicCompileConfig;
        
        // dynamic compile config
        PropertyMap<?> propertyMap = parser.getPropertyMapByPath("/obnotor-config/dynamic-compile-config");
        
        if(propertyMap == null)
            return dynamicCompileConfig;
        
        // source path
        String sourcePath = propertyMap.getProperty(SOURCE_PATH);
        
        // directory path
        String directoryPath = propertyMap.getProperty(DIRECTORY_PATH);
        
        // source path
        if(sourcePath != null && sourcePath.length() > 0) 
        	dynamicCompileConfig.put(SOURCE_PATH, sourcePath);
        
        // directory path
        if(directoryPath != null && directoryPath.length() > 0)
        	dynamicCompileConfig.put(DIRECTORY_PATH, directoryPath);
        
        // class paths
        PropertyMap<List<Element>> classPathCollection = null;
        PropertyMap<List<Element>> classPaths =  propertyMap.getChildNodes("class-paths");
        
        if(classPaths == null || classPaths.isEmpty())
        	return dynamicCompileConfig; 
        
        classPathCollection = classPaths.getChildNodes(CLASS_PATH);
        
        if(classPathCollection == null || classPathCollection.isEmpty())
        	return dynamicCompileConfig; 
        
        StringBuilder sb = new StringBuilder();
        // Entries are joined with the platform path separator. For "lib/a.jar" and "lib/b.jar" on
        // Unix the builder holds ":lib/a.jar:lib/b.jar" and the leading separator is removed
        // before storing. Empty entries are skipped.
        for(Element el : classPathCollection.getPropertyCollection()){
        	String classPath = el.getText();
        	if(classPath.length() > 0){
        		sb.append(SystemUtils.IS_OS_WINDOWS ? ';' : ':');
				sb.append(classPath);
        	}
        }// class path
        if(sb.length() > 0)
        	dynamicCompileConfig.put(CLASS_PATH, sb.deleteCharAt(0).toString());
        
        return dynamicCompileConfig; 
	}
	
	@SuppressWarnings("resource")
	@Override
	public Class<?> findClass(String codeStr) {

		// The source is taken from memory rather than from a file on disk. The compiler writes the
		// class file into the -d directory.
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		DiagnosticCollector<Object> diagnostics = new DiagnosticCollector<Object>();
		JavaFileObject file = new JavaSourceFromString(tempClassName, codeStr);
		Iterable<? extends JavaFileObject> compilationUnits = Arrays.asList(file);
		Map<String, String> dynamicCompileConfig = getCompileOptions();

		String directoryPath = dynamicCompileConfig.get(DIRECTORY_PATH);
		String sourcePath = dynamicCompileConfig.get(SOURCE_PATH);
		String classPath = dynamicCompileConfig.get(CLASS_PATH);

		// prepare directory
		directoryPath = Obnotor.isNull(directoryPath) ? ClassUtils.getClassPath() : directoryPath;
		// prepare source path
		sourcePath = Obnotor.isNull(sourcePath) ? ClassUtils.getClassPath() : sourcePath;

		// Without a configured class path, javac falls back to its own default.
		Iterable<String> options = Obnotor.isNull(classPath)
            	? Arrays.asList("-d", directoryPath, "-sourcepath", sourcePath)
            	: Arrays.asList("-d", directoryPath, "-sourcepath", sourcePath, "-classpath", classPath);

		JavaCompiler.CompilationTask task = compiler.getTask(null, null, diagnostics, options, null, compilationUnits);

		// On failure, the details gathered in the diagnostics collector are not included in the
		// log; only the source is logged.
		if (!task.call()) {
			obnotorLogger.error(ObnotorException.detailMessage(ObnotorException.COMPILE_FAILURE_FOR_BAD_CODE_OPTIONS_EXCEPTION_INFO, codeStr));
			return null;
		}

		try {
			// The class is loaded through Class.forName rather than defined by this loader. It
			// resolves only if the output directory can be seen by the caller's class loader,
			// which the class-path default for -d provides.
			return Class.forName(tempClassName);
		} catch (ClassNotFoundException ex) {
			obnotorLogger.error(ObnotorException.detailMessage(ObnotorException.COMPILE_FAILURE_FOR_CLASS_NOT_FOUND_EXCEPTION_INFO, tempClassName), ex);
		}
		return null;
	}

}//end {@code TempClassLoader}
