package obnotor.thirdparty.apache.avalon.framework;

/**
 * An interface that defines a cascaded {@link Throwable}.
 *
 * The cascaded {@link Throwable} will be cascaded via the Java Exception
 * chaining.
 */
public interface CascadingThrowable
{
    /**
     * Return's the cascaded {@link Throwable}.
     *
     * @return the cascaded <code>Throwable</code>.
     */
    Throwable getCause();
}
