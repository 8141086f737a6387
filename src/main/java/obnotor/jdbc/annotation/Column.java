/*
 * Declares a field annotation kept at runtime so it can be read by reflection, carrying column
 * metadata: name, catalog, nullability, comment, size, precision, scale, mapping class and data
 * type, each with a default.
 */
package obnotor.jdbc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通用標註型欄位注入
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

	String name() default "";

	String catalog() default "";

	boolean isNullAble() default true;

	String comment() default "";

	int size() default 4000;

	int precision() default 38;
	
	int scale() default 0;

	Class<?> mappingClass() default Object.class;

	obnotor.jdbc.Column.DataType type() default obnotor.jdbc.Column.DataType.UNKNOWN;
	
}
