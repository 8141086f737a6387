/*
 * Runtime-retained annotation on entity classes giving table name, comment, catalog and schema;
 * every element defaults to an empty string.
 */
package obnotor.jdbc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 實體類對應之資料表標註，名稱為空時以類名為表名
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

	String name() default "";

	String comment() default "";

	String catalog() default "";

	String schema() default "";

}
