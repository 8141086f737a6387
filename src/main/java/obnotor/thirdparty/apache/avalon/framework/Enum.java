package obnotor.thirdparty.apache.avalon.framework;

import java.util.Map;

/**
 * This is a type safe enumeration class that is similar to the mechanisms
 * available from Java5 onwards.
 */
public abstract class Enum
{
    private final String m_name;

    /**
     * Base constructor. As this constructor does not pass in an instance map the
     * enumeration is not cached.
     *
     * @param name the name of the enumeration
     */
    protected Enum( final String name )
    {
        this( name, null );
    }

    /**
     * Constructor used to indicate the instance map to use when retrieving
     * instances of enumeration.
     * If map is not null then the enumeration instance will be added to the Map.
     *
     * @param name the name of the enumeration
     * @param map the map to store enumeration in. May be null in which case
     *        this is not stored.
     */
    protected Enum( final String name, final Map map )
    {
        m_name = name;

        if( null != map )
        {
            // Instances share the map by name. A second instance with the same name replaces the
            // earlier entry.
            map.put( name, this );
        }
    }

    /**
     * This is used for equality by comparing against the
     * name of enumeration.
     *
     * @param other the object to compare to
     * @return true if name of enumeration and class of enumeration is equal.
     */
    public final boolean equals( final Object other )
    {
        if( null == other )
        {
            return false;
        }

        // Two instances are equal when they are the same object, or share both the class name and
        // the enumeration name. Class names are compared rather than Class objects, so same-named
        // classes from different class loaders compare equal.
        if( ( other != this ) &&
            ( !other.getClass().getName().equals( this.getClass().getName() ) ||
              !m_name.equals( ( (Enum)other ).m_name ) ) )
        {
            return false;
        }

        return true;
    }

    /**
     * The hashcode is the hashcode of enumeration name.
     *
     * @return the hash code
     */
    public int hashCode()
    {
        // This stays consistent with equals, because equal instances always share m_name.
        return m_name.hashCode();
    }

    /**
     * Return name of enumeration.
     *
     * @return the name of the enumeration
     */
    public final String getName()
    {
        return m_name;
    }

    /**
     * Return String of Enumeration.
     *
     * @return the string representation of enumeration
     */
    public String toString()
    {
        // For the name "LOW" this gives the class name followed by "[LOW]".
        return getClass().getName() + "[" + m_name + "]";
    }
}
