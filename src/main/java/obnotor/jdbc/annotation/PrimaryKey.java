package obnotor.jdbc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import obnotor.jdbc.key.PK_Generator;

/**
 * 主鍵標註解析
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {

	/**
	 * 主鍵資料產生方式，預設無
	 * 
	 * @return
	 */
	PK_Generator generateType() default PK_Generator.NONE;
}
