package obnotor.web.mvc;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import obnotor.jdbc.sql.Condition;
import obnotor.jdbc.sql.Ordinal;
import obnotor.web.Page;

/**
 * <p>
 * MVC服務層抽象方法定義
 * </p>
 * @param <T> {@link BaseEntity} Type
 * @param <F> PrimaryKey Type
 * 
 * @see obnotor.web.mvc.BaseService
 * 
 */
public interface Service<T extends BaseEntity<F>, F extends Serializable> {

	/**
	 * 取得所有實體資料
	 */
	List<T> find() throws Exception;
	
	/**
	 * 條件查詢實體資料
	 * @param condition 條件
	 * @param ordinal 排序
	 */
	List<T> find(Condition condition, Ordinal ordinal) throws Exception;
	
	/**
	 * 條件查詢與分頁取得實體
	 * @param page 分頁物件
	 * @param condition 條件
	 * @param ordinal 排序
	 */
	Page<T> find(Page<T> page, Condition condition, Ordinal ordinal) throws Exception;
	
	/**
	 * 取得筆數
	 * @param condition 條件
	 */
	int getRecordCount(Condition condition) throws Exception;
	
	/**
	 * 刪除實體
	 * @param ids 主鍵陣列
	 */
	int delete(F... ids) throws Exception;
	
	/**
	 * 刪除實體
	 * @param condition 條件
	 */
	int delete(Condition condition) throws Exception;
	
	/**
	 * 新增單筆實體
	 * @param entity T Entity
	 */
	int save(T entity) throws Exception;
	
	/**
	 * 透過主鍵查詢實體
	 * @param id 主鍵
	 */
	T findById(F id) throws Exception;
	
	/**
	 * 更新單筆實體
	 * @param entity T Entity
	 */
	int update(T entity) throws Exception;
	
	/**
	 * 依條件更新實體
	 * @param values 要更新的Map
	 * @param condition 條件
	 */
	int update(Map<String, Object> values, Condition condition) throws Exception;
	
	/**
	 * 清空表
	 */
	int truncate() throws Exception;
	
	/**
	 * 取得此實體的預設排序
	 */
	Ordinal getDefaultOrdinal();
	
	/**
	 * 批次新增實體
	 * @param entities 實體List
	 */
	int saveBatch(List<T> entities) throws Exception;
	
	/**
	 * 批次更新實體
	 * @param entities 實體List
	 */
	int updateBatch(List<T> entities) throws Exception;
	
}
