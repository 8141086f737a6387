/*
 * Shared static helpers for logging, null-safe equality and ordering, quiet closing, config-file
 * lookup and deep copying through Java serialization, plus a way to run a snippet of Java code at
 * runtime. Each instance carries a per-class logger that is left out of serialization and rebuilt
 * on read, so subclasses can be deep-copied with clone(). dynamicRun wraps the snippet in a
 * generated class and hands the source to TempClassLoader to compile. It then invokes the
 * generated getObject method by reflection and deletes the class file from the class path
 * afterwards.
 */
package obnotor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import obnotor.character.UtilCharacter;
import obnotor.file.AbstractFile;
import obnotor.file.FileOperator;
import obnotor.text.ObnotorText;
import org.apache.log4j.helpers.LogLog;
import obnotor.util.ArrayUtils;
import obnotor.util.ClassUtils;
import obnotor.util.SystemUtils;
import obnotor.web.context.WebContext;
import obnotor.web.log4j.LoggerFactory;
import obnotor.web.log4j.ObnotorLogger;

/**
 * 共用基礎類別<br>
 * 目的為提供共用的操作及資源呼叫入口
 */
public class Obnotor implements Cloneable, Serializable {
	
	private static final long serialVersionUID = 2516290412357684377L;

	/** log4j，不隨物件序列化，讀回時重建 */
	public transient ObnotorLogger obnotorLogger = getLogger(getClass());
	
	/** 靜態 log4j */
	public static final ObnotorLogger static_obnotorLogger = getLogger(Obnotor.class);
	
	/**
	 * Field initializers of a serializable class do not run on deserialization, so without this
	 * hook the transient logger would be null in every copy produced by clone.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		obnotorLogger = getLogger(getClass());
	}

	/**
	 * 快速的建立一記錄器物件
	 * @param cls 
	 * @return {@code ObnotorLogger}
	 */
	public static ObnotorLogger getLogger(Class<?> cls) {
		return LoggerFactory.getLogger(cls);
	}

    /**
     * @return 回應設定過的log4j
     */
    public ObnotorLogger getLogger() {
        return obnotorLogger;
    }
    
	/**
	 * 快速的判斷物件是否為空
	 * @param t 要判斷的物件
	 * @return 物件為空回傳true，反之false
	 */
	public static <T> boolean isNull(T t){
		if(t == null){
			return true;
		}
		return false;
	}//end isNull
	
	/**
	 * 快速的比較兩物件是否相同<br>
	 * @param fstObj 要比較的物件
	 * @param secObj 要被比較的物件
	 * @return 兩者相等回傳 true
	 * @see #equals(Object)
	 */
	public static boolean assertEqual(Object fstObj, Object secObj){
		// A null first argument equals only a null second one. Otherwise identity is tried before
		// equals, and equals is called on the first argument, so an asymmetric equals gives
		// results that depend on argument order.
		if(fstObj == null){
			return secObj == null;
		}
		if(secObj == null) return false;
		return fstObj == secObj || fstObj.equals(secObj);
	}//end assertEqual
	
	/**
	 * 關閉物件
	 * @param closeable 可關閉物件
	 * @throws RuntimeException 關閉物件失敗
	 * @see ObnotorException#CLOSE_CLOSEABLE_OBJECT_FAILURE_EXCEPTION_INFO
	 */
	public static void close(Closeable closeable){
		// Null is ignored. A checked IOException is rethrown unchecked with the closeable's class
		// name in the message, so callers need no try block.
		if(closeable != null){
			try {
				closeable.close();
			} catch (IOException ex) {
				throw new RuntimeException(ObnotorException.detailMessage(ObnotorException.CLOSE_CLOSEABLE_OBJECT_FAILURE_EXCEPTION_INFO, closeable.getClass().getName()), ex);
			}
		}
	}//end close
	
	/**
	 * 找尋組態檔案，找到時需存在
	 * @param name 名稱，文字型態值，配合 log4j 的記錄
	 * @param configStr 路徑，以文字的型態表達，該路徑可以是某檔案的相對路徑或是絕對路徑
	 * @return 設定檔物件
	 */
	public static File lookupConfigFile(String name, String configStr){		
		// Null or empty paths are rejected with a log4j internal warning instead of an exception;
		// callers must handle the null result.
		if(isNull(configStr) || configStr.length() == 0){
			LogLog.warn("Can not read property of "
					.concat(String.valueOf(name))
					.concat(". please check obnotor.xml"));
			return null;
		}
		
		// The path is first tried exactly as given, which covers absolute paths and paths relative
		// to the working directory.
		File file = new File(configStr);
		if(FileOperator.isExistingFile(file)) {
			return file;
		}
		
		// The normalized name is forced to start with the file separator so it can be appended
		// directly to each base directory below, for example the class path, then "/" and
		// "conf.xml".
		String fileName = AbstractFile.parsePathToDefault(configStr);
		if(!fileName.startsWith(UtilCharacter.FILE_SEPARATOR))
			fileName = UtilCharacter.FILE_SEPARATOR.concat(fileName);
		
		
		// Bases are tried in order: the class path, then the user directory, then the web
		// application path, and the first existing file wins. Bases that are null are skipped.
		if(!isNull(ClassUtils.getClassPath())){
			file = new File(ClassUtils.getClassPath().concat(fileName));
			if(FileOperator.isExistingFile(file))
				return file;
		}
		
		if(!isNull(SystemUtils.USER_DIR)){
			file = new File(SystemUtils.USER_DIR.concat(fileName));
			if(FileOperator.isExistingFile(file))
				return file;
		}
		
		if(!isNull(WebContext.getApplicationPath())){
			file = new File(WebContext.getApplicationPath().concat(fileName));
			if(FileOperator.isExistingFile(file))
				return file;
		}
		
		// Reached only when every candidate is missing, so null here means nothing was found and
		// not that the input was bad.
		LogLog.warn("Can not find property file from "
				.concat(configStr).concat(". please check obnotor.xml"));
		return null;
	}//end lookupConfigFile
	
	/**
	 * <p>覆寫父類別，實作此方法<br>
	 * 物件複製，利用物件流進行物件複製，所以所有的相關物件都要有實作{@code java.io.Serializable}
	 * 或繼承自{@code Obnotor}
	 * </p>
	 * @return 產生的目標物件
	 * @see #clone(Object)
	 */
	@Override
	public Object clone() {
		// The copy goes through serialization, so every object reachable from this one must be
		// serializable or the result is null.
		return clone(this);
	}
	
	/**
	 * 物件複製，利用物件流進行物件複製，所以所有的相關物件都要有實作{@code java.io.Serializable}
	 * 或繼承自{@code Obnotor}
	 * @param t 要複製的物件
	 * @return copy T，失敗時為 null
	 */
	@SuppressWarnings("unchecked")
	public static <T> T clone(T t) {
		// The object is written to an in-memory byte array and read back, which yields a deep copy
		// of the whole object graph. Each failing step is logged and yields null instead of
		// throwing.
		T nt = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(bos);
		} catch (IOException ex) {
			static_obnotorLogger.error(ObnotorException.BUILD_OBJECT_OUTSTREAM_FAILURE_EXCEPTION_INFO, ex);
			return nt;
		}
			
		try {
			oos.writeObject(t);
		} catch (IOException ex) {
			static_obnotorLogger.error(ObnotorException.WRITE_OBJECT_OUTSTREAM_FAILURE_EXCEPTION_INFO, ex);
			return nt;
		}
			
		ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(bis);
		} catch (IOException ex) {
			static_obnotorLogger.error(ObnotorException.BUILD_OBJECT_INSTREAM_FAILURE_EXCEPTION_INFO, ex);
			return nt;
		}
		try {
			// The unchecked cast is safe only because the bytes were produced from an object of
			// type T just above.
			nt = (T) ois.readObject();
		} catch (IOException ex) {
			static_obnotorLogger.error(ObnotorException.READ_OBJECT_INSTREAM_FAILURE_EXCEPTION_INFO, ex);
		} catch (ClassNotFoundException ex) {
			static_obnotorLogger.error(ObnotorException.CLASS_NOT_FOUND_EXCEPTION_INFO, ex);
			return nt;
		}
		// Streams are closed one by one, each in its own try, so a failure closing one stream is
		// logged and does not stop the others from closing or the copy from being returned.
		try{
			bos.close();
		} catch(IOException ex){
			static_obnotorLogger.error(ObnotorException.CLOSE_BYTEARRAY_OUTSTREAM_FAILURE_EXCEPTION_INFO, ex);
		}
		try{
			oos.close();
		} catch(IOException ex){
			static_obnotorLogger.error(ObnotorException.CLOSE_OBJECT_OUTSTREAM_FAILURE_EXCEPTION_INFO, ex);
		}
		try{
			bis.close();
		} catch(IOException ex){
			static_obnotorLogger.error(ObnotorException.CLOSE_BYTEARRAY_INSTREAM_FAILURE_EXCEPTION_INFO, ex);
		}
		try{
			ois.close();
		} catch(IOException ex){
			static_obnotorLogger.error(ObnotorException.CLOSE_OBJECT_INSTREAM_FAILURE_EXCEPTION_INFO, ex);
		}
		return nt;	
	}//end clone
	
	/**
	 * 比較傳入的兩個物件<br>
	 * 可處理空值的問題，空值視為較小，兩者皆為空時返回零
	 * @param fstObj 泛型 T 參考自{@code Comparable<T>}
	 * @param secObj 泛型 T 參考自{@code Comparable<T>}
	 * @return 依據 {@code Comparable<T>} 的比較結果
	 */
	public static <T extends Comparable<T>> int compare(T fstObj, T secObj){
		
		// Null sorts first: compare(null, "a") is -1, compare("a", null) is 1, and two nulls are
		// 0. Otherwise the first argument's compareTo decides.
		if(isNull(fstObj) && isNull(secObj))
			return 0;
		if(isNull(fstObj))
			return -1;
		if(isNull(secObj))
			return 1;
		return fstObj.compareTo(secObj);
	}//end compare
	
	/**
	 * 執行單一方法，並提供動態方法傳遞參數，以及取得回傳內容<br>
	 * 會以code字串動態的建立暫存類別，並執行其方法，參數依序以 arg0、arg1... 命名
	 * @param code 執行單一程式碼
	 * @param args 要傳遞的附加參數
	 * @return 執行code完成後的結果
	 * @throws ObnotorException 執行代碼中出現異常，有可能為程式碼編寫錯誤
	 * @see ObnotorException#CODE_COMPILE_FAILURE_EXCEPTION_INFO
	 */
	public static Object dynamicRun(String code, Object... args) throws ObnotorException{
		
		// A null or empty array produces a getObject method with no parameters.
		boolean emptyParam = isNull(args) || ArrayUtils.isEmptyArray(args);
		StringBuilder paramCode = new StringBuilder();
		int argsIndex = 0;
		Class<?>[] clsArr = null;
		// Each argument's runtime class becomes a parameter type, so primitives arrive boxed. For
		// ("a", 5) the parameters are java.lang.String arg0 and java.lang.Integer arg1, and clsArr
		// keeps the same order so getMethod can find the method later.
		if(!emptyParam){
			clsArr = new Class<?>[args.length];
			for(Object o : args){
				Class<?> cls = o.getClass();
				clsArr[argsIndex] = cls;
				paramCode.append(",");
				paramCode.append(cls.getName());
				paramCode.append(" ");
				paramCode.append("arg".concat(String.valueOf(argsIndex++)));
			}
			// Each parameter was written with a leading comma, so only the first one needs
			// removing.
			paramCode.deleteCharAt(0);
		}
		
		// A unique name per call keeps concurrent or repeated runs from colliding on the same
		// generated class or class file.
		String tempClassName = "Temp_".concat(ObnotorText.getUUID());
		
		TempClassLoader tempClassLoader = new TempClassLoader(tempClassName);
		
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append("public class ".concat(tempClassName).concat(" {"));
		sb.append("\n").append("\t");
		sb.append("public Object getObject(".concat(paramCode.toString()).concat(") {"));
		sb.append("\n").append("\t").append("\t");
		sb.append(code);
		// A trailing semicolon is added when missing, so "return arg0.length()" becomes a complete
		// statement.
		if(!code.trim().endsWith(";"))
			sb.append(";");
		//符合有return陳述的pattern
		if(!code.trim().matches("(?s)^(.*[;\\s])?return\\s.*$")){
			// The snippet is treated as containing a return only when "return" is followed by
			// whitespace and stands at the start or after a semicolon or whitespace. Otherwise
			// "return null;" is added so the method compiles.
			sb.append("\n").append("\t").append("\t");
			sb.append("return null;");
		}
		sb.append("\n").append("\t");
		sb.append("}");
		sb.append("\n");
		sb.append("}");
		String classCodeStr = sb.toString();
		
		static_obnotorLogger.debug("Create java code success: ".concat(classCodeStr));
		
		// The whole generated source is passed instead of a class name; a null result means
		// compilation or loading failed.
		Class<?> clazz = tempClassLoader.findClass(classCodeStr);
		
		// The generated class has no package and no explicit constructor, so the public default
		// constructor is what lets newInstance below work.
		if(isNull(clazz)){
			static_obnotorLogger.error(ObnotorException.detailMessage(ObnotorException.CODE_COMPILE_FAILURE_EXCEPTION_INFO, tempClassName, classCodeStr));
			throw new ObnotorException(ObnotorException.detailMessage(ObnotorException.CODE_COMPILE_FAILURE_EXCEPTION_INFO, tempClassName, classCodeStr));
		}
		Method method = null;
		String methodName = "getObject";
		try {
			// The lookup must match the parameter types taken from the arguments' runtime classes
			// exactly.
			if(emptyParam){
				method = clazz.getMethod(methodName);
			}else {
				method = clazz.getMethod(methodName, clsArr);
			}
		} catch (SecurityException ex) {
			static_obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new ObnotorException(ObnotorException.detailMessage("出於安全限制無法訪問該物件", methodName), ex);
		} catch (NoSuchMethodException ex) {
			static_obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new ObnotorException(ObnotorException.detailMessage("相關方法不存在", methodName), ex);
		}
		try {
			// A fresh instance is created on every call. Exceptions thrown by the snippet itself
			// arrive wrapped in InvocationTargetException.
			return method.invoke(clazz.newInstance(), args);
		} catch (IllegalArgumentException ex) {
			String errmsg = emptyParam ? "null" : ArrayUtils.toString(args, " ");
			static_obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new ObnotorException(ObnotorException.detailMessage("提供的參數不正確", errmsg), ex);
		} catch (IllegalAccessException ex) {
			static_obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new ObnotorException(ObnotorException.detailMessage("無法訪問需要的類、方法、或欄位", methodName), ex);
		} catch (InvocationTargetException ex) {
			static_obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new ObnotorException(ObnotorException.detailMessage("在執行物件的反射操作中出現異常", methodName), ex);
		} catch (InstantiationException ex) {
			static_obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new ObnotorException(ObnotorException.detailMessage("在實例化物件過程中出現異常", tempClassName), ex);
		} finally {
			// Runs on success and on failure, so each call removes its class file from the class
			// path and leaves nothing behind.
			File tempClassFile = new File(ClassUtils.getClassPath("/".concat(tempClassName).concat(".class")));
			if(tempClassFile.exists())
				tempClassFile.delete();
		}
	}

}//end {@code Obnotor}
