package obnotor.util;

/**
 * 系統屬性工具<br>
 * 沿用 commons-lang3 的 {@code SystemUtils}（{@code USER_DIR}、{@code IS_OS_WINDOWS}、
 * {@code getJavaIoTmpDir()} 等），以 obnotor.util 的名稱提供給各模組使用。
 */
public class SystemUtils extends org.apache.commons.lang3.SystemUtils {

}
