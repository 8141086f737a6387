package obnotor.util;

import java.io.Serializable;

/**
 * Title: 枚舉的管理工具<br>
 * Description: 枚舉的管理工具<br>
 *
 */
public interface EnumHelper<T extends Serializable> {

	/**
	 * 獲取枚舉的key
	 * @return 枚舉的key
	 */
	T getCode();

	/**
	 * 獲取枚舉的value
	 * @return 枚舉的value
	 */
	String getText();

	/**
	 * 獲取枚舉的描述
	 * @return 枚舉的描述
	 */
	String getDescription();

	/**
	 * 通過key獲取枚舉值
	 * @param code 枚舉的key
	 * @return 枚舉
	 */
	EnumHelper<T> getByCode( T code );

	/**
	 * 通過key獲取枚舉值
	 * @param code 枚舉的key
	 * @return 枚舉
	 */
	EnumHelper<T> getByCode( String code );

	/**
	 * 通過value獲取枚舉值
	 * @param text 枚舉的value
	 * @return 枚舉
	 */
	EnumHelper<T> getByText( String text );

}
