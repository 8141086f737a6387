/*
 * Names the two sort directions, ascending and descending.
 */
package obnotor.util;

/**
 * 排序類型
 */
public enum SortType{

    ASC, DESC

}
