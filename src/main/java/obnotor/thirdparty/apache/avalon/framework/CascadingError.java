package obnotor.thirdparty.apache.avalon.framework;

/**
 * Class for creating an {@link Error} that has a cascaded
 * {@link Throwable}.
 *
 * @see CascadingThrowable
 */
public class CascadingError
    extends Error
    implements CascadingThrowable
{
    /**
     * Changing this value stops earlier serialized instances from deserializing.
     */
    private final static long serialVersionUID = 6726474090136234639L;

    /**
     * The cascaded {@link Throwable}.
     */
    private final Throwable m_throwable;

    /**
     * Create a <code>CascadingError</code>.
     *
     * @param s The error message.
     * @param e The cascaded {@link Throwable}.
     */
    public CascadingError( final String s, final Throwable e )
    {
        super( s );
        // The cause lives in this field, which getCause returns. It may be null.
        m_throwable = e;
    }

    /**
     * Return's the cascaded {@link Throwable}.
     *
     * @return the cascaded {@link Throwable}.
     */
    public final Throwable getCause()
    {
        return m_throwable;
    }
}
