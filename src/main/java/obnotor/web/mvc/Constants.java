/*
 * Holds the request-parameter names, session key and flag values that the MVC classes share. When
 * the class loads, it gathers the names of its public static fields into constantNames.
 */
package obnotor.web.mvc;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import obnotor.util.ClassUtils;

/**
 * 常量設置
 *
 */
public class Constants {
    public static String ACTION = "action";

    public static String CURRENT_PAGE = "currentPage";
    
    public static String CURRENT_USER = "currentUser";

    public static String SUCCESS = "success";

    public static String FAILURE = "failure";

    public static String MSG = "message";

    public static String YES = "Y";

    public static String NO = "N";
    
    /**
     * Must be declared before the static block, since static initialisers run in textual order and
     * the block adds to this set.
     */
    protected static Set<String> constantNames = new HashSet<>();
    
    // 收集所有公有靜態欄位的名稱
    static {
    	Set<Field> fieldSet = ClassUtils.getAllFields(Constants.class);
    	for (Field field : fieldSet) {
    		if (ClassUtils.isStatic(field) && ClassUtils.isPublic(field)) {
    			constantNames.add(field.getName());
    		}
    	}
    }
}
