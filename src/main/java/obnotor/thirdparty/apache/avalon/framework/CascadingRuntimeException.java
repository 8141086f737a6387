package obnotor.thirdparty.apache.avalon.framework;

/**
 * Often called ChainedException, in {@link Throwable} form for use in
 * {@link RuntimeException}s.
 */
public class CascadingRuntimeException
    extends RuntimeException
    implements CascadingThrowable
{
    /**
     * Changing this value stops earlier serialized instances from deserializing.
     */
    private final static long serialVersionUID = 1714155488697719452L;

    /**
     * The cascaded {@link Throwable}.
     */
    private final Throwable m_throwable;

    /**
     * Create an <code>CascadingRuntimeException</code>.
     *
     * @param s the error message
     * @param e the cascaded {@link Throwable}
     */
    public CascadingRuntimeException( final String s, final Throwable e )
    {
        super( s );

        // This may be null. getCause returns this field, not a cause set through initCause.
        m_throwable = e;
    }

    /**
     * Return the cascaded {@link Throwable}.
     *
     * @return the cascaded {@link Throwable}.
     */
    public final Throwable getCause()
    {
        return m_throwable;
    }
}
