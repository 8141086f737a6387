package obnotor.jdbc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import obnotor.jdbc.key.FK_On_Delete;
import obnotor.jdbc.key.FK_On_Save;
import obnotor.jdbc.key.FK_On_Update;
import obnotor.jdbc.key.FK_Realtion;

/**
 * 外鍵限制關聯注入
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ForeignKey {

	/**
	 * 關聯映射關係，表列關係正確映射，相反則外鍵可能會收到限制
	 * 
	 * @return
	 */
	FK_Realtion relationType() default FK_Realtion.NONE;

	/**
	 * 被關聯實體類別
	 * 
	 * @return
	 */
	Class<?> refClass();

	/**
	 * 被關聯實體類別字段名
	 * 
	 * @return
	 */
	String refFieldName();

	/**
	 * 關聯變數（本類別變數名）
	 * 
	 * @return
	 */
	String localFieldName();

	/**
	 * 被關聯之表名
	 * 
	 * @return
	 */
	String refTableName();

	/**
	 * 被關聯之欄位名
	 * 
	 * @return
	 */
	String refColumnName();

	/**
	 * 預設為不動作，若為SET_NONE自動以Null帶入，DELETE則為刪除關聯之欄位參與之SQL語句
	 * 
	 * @return
	 */
	FK_On_Delete OnDelete() default FK_On_Delete.DO_NOTHING;

	/**
	 * 更新時之外鍵動作，預設為不動作
	 * 
	 * @return
	 */
	FK_On_Update OnUpdate() default FK_On_Update.DO_NOTHING;

	/**
	 * 儲存行為時是否一併儲存關聯類別或陣列
	 * 
	 * @return
	 */
	FK_On_Save OnSave() default FK_On_Save.DO_NOTHING;

}
