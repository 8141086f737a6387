/*
 * Exception thrown by the security helpers, carrying one of the fixed message constants below;
 * ObnotorSecurity builds its messages with detailMessage and passes the original JCE exception as
 * cause. Every constructor only forwards to ObnotorException. Inside package obnotor.security the
 * simple name SecurityException refers to this class, not java.lang.SecurityException.
 */
package obnotor.security;

import obnotor.ObnotorException;

/**
 * 安全工具類處理期間發生的異常
 */
public class SecurityException extends ObnotorException {

    /**
     * Kept fixed so serialized instances stay readable while the class stays compatible.
     */
    private static final long serialVersionUID = -2108462017526699612L;

    // -----------------------------------------------------------------------------------------
    /** 此加密算法在當前環境中不可用 */
    public static final String NO_SUCH_ALGORITHM_FOR_ENCODE_EXCEPTION_INFO = "此加密算法在當前環境中不可用";
    /** 此解密算法在當前環境中不可用 */
    public static final String NO_SUCH_ALGORITHM_FOR_DECODE_EXCEPTION_INFO = "此解密算法在當前環境中不可用";
    /** 當前環境未提供所需要的請求的填充內容 */
    public static final String NO_SUCH_PADDING_EXCEPTION_INFO = "當前環境未提供所需要的請求的填充內容";
    /** 無效的密鑰（無效的編碼，錯誤的長度，未初始化等） */
    public static final String INVALID_KEY_EXCEPTION_INFO = "無效的密鑰（無效的編碼，錯誤的長度，未初始化等）";
    /** 提供給塊密碼的數據長度不正確 */
    public static final String ILLEGAL_BLOCKSIZE_EXCEPTION_INFO = "提供給塊密碼的數據長度不正確";
    /** 未能正確提供所需要的請求的填充內容 */
    public static final String BAD_PADDING_EXCEPTION_INFO = "未能正確提供所需要的請求的填充內容";
    /** 初始化加密組件失敗 */
    public static final String INITIALIZE_ENCRYPTION_COMPONENT_FAILURE_EXCEPTION_INFO = "初始化加密組件失敗";
    /** 將字元數組序列化爲字符串失敗 */
    public static final String SERIALIZE_OBJECT_FAILURE_EXCEPTION_INFO = "將字元數組序列化爲字符串失敗";
    /** 將字符串反序列化爲字元數組失敗 */
    public static final String DESERIALIZE_STRING_FAILURE_EXCEPTION_INFO = "將字符串反序列化爲字元數組失敗";
    /** 解碼BASE64編碼字符串失敗 */
    public static final String DECODE_BASE64_STRING_FAILURE_EXCEPTION_INFO = "解碼BASE64編碼字符串失敗";
    // -----------------------------------------------------------------------------------------

    /**
     * 異常類，用於安全工具類在操作期間發生的各種不可預知的異常
     */
    public SecurityException() {
        super();
    }
    
    /**
     * 異常類，用於安全工具類在操作期間發生的各種不可預知的異常
     *
     * @param message 異常信息
     */
    public SecurityException(String message) {
        super(message);
    }
    
    /**
     * 異常類，用於安全工具類在操作期間發生的各種不可預知的異常
     *
     * @param cause 異常對象
     */
    public SecurityException(Throwable cause) {
        super(cause);
    }

    /**
     * 異常類，用於安全工具類在操作期間發生的各種不可預知的異常
     *
     * @param message 異常信息
     * @param cause 異常對象
     */
    public SecurityException(String message, Throwable cause) {
        // The form ObnotorSecurity uses for every failure, so the underlying JCE exception stays
        // reachable through getCause.
        super(message, cause);
    }

}
