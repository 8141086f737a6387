package obnotor.web.log4j;

/**
 * Logging facade; implementations may silently skip output when the log4j component is disabled or
 * not configured, so callers cannot rely on a message being written.
 */
public interface ObnotorLogger {
	/**
	 * 记录info级别的日志信息
	 * 
	 * @param msg
	 */
	public void info(String msg);

	/**
	 * 记录debug 级别的日志信息
	 * 
	 * @param msg
	 */
	public void debug(String msg);

	/**
	 * 记录 debug 级别的 日志信息
	 * 
	 * @param msg
	 * @param ex
	 */
	public void debug(String msg, Throwable ex);

	/**
	 * 记录 warn 级别的 日志信息
	 * 
	 * @param msg
	 */
	public void warn(String msg);

	/**
	 * 记录 warn 级别的 日志信息
	 * 
	 * @param msg
	 * @param ex
	 */
	public void warn(String msg, Throwable ex);

	/**
	 * 记录 fatal 级别的 日志信息
	 * 
	 * @param msg
	 */
	public void fatal(String msg);

	/**
	 * 记录 fatal 级别的 日志信息
	 * 
	 * @param msg
	 * @param ex
	 */
	public void fatal(String msg, Throwable ex);

	/**
	 * 记录 error 级别的 日志信息
	 * 
	 * @param msg
	 */
	public void error(String msg);

	/**
	 * 记录 error 级别的 日志信息
	 * 
	 * @param msg
	 * @param ex
	 */
	public void error(String msg, Throwable ex);
}
