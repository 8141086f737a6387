package obnotor.web.mvc;

/**
 * <p>
 * 登入使用者的介面
 * </p>
 */
public interface SysUser {
    
    /**
     * Returns the name of the logged-in user.
     */
    public String getUserName();
    
}
