package obnotor.thirdparty.apache.avalon.framework;

/**
 * An {@link Exception} that has a cascaded {@link Throwable}.
 *
 * @see CascadingThrowable
 */
public class CascadingException
    extends Exception
    implements CascadingThrowable
{
    private final static long serialVersionUID = 1420177858274048469L;

    /**
     * The cascaded {@link Throwable}.
     */
    private final Throwable m_throwable;

    /**
     * Creates a new <code>CascadingException</code> without a cascaded
     * {@link Throwable}.
     *
     * @param s the error message
     */
    public CascadingException( final String s )
    {
        // Without a cause, getCause returns null.
        this( s, null );
    }

    /**
     * Creates a new <code>CascadingException</code> with a cascaded
     * {@link Throwable}.
     *
     * @param s The error message.
     * @param e The cascaded {@link Throwable}.
     */
    public CascadingException( final String s, final Throwable e )
    {
        super( s );

        // This is set once. getCause is final, so subclasses cannot report a different cause.
        m_throwable = e;
    }

    /**
     * Returns the cascaded {@link Throwable}
     *
     * @return The cascaded {@link Throwable}
     */
    public final Throwable getCause()
    {
        return m_throwable;
    }
}
