package obnotor.thirdparty.apache.avalon.framework;

import java.util.Map;

/**
 * Base class for Valued Enums. Extends Enumerated type with a numeric value.
 * Each enumeration has both a unique String value (as defined in base class)
 * and a numeric value within the context of that Enumeration class.
 * Comparison methods on the numeric value are provided.
 *
 * For further decription see Enum class.
 *
 * @see Enum
 */
public abstract class ValuedEnum extends Enum
{
    /**
     * Numeric value for enumeration.
     */
    private final int m_value;

    /**
     * Construct a new enumeration instance.
     * Instances are not cached.
     *
     * @param name the name of enumeration
     * @param value the value of enumeration
     */
    protected ValuedEnum( final String name, final int value )
    {
        // The instance is not added to any map.
        this( name, value, null );
    }

    /**
     * Construct a new enumeration instance.
     * The instance will be stored cached in map and also added to map.
     *
     * @param name the name of enumeration
     * @param value the value of enumeration
     * @param map the map to store enumeration instances in. May be null in which case
     *        no storing/caching happens.
     */
    protected ValuedEnum( final String name,
                          final int value,
                          final Map map )
    {
        super( name, map );

        m_value = value;
    }

    /**
     * Return the numeric value of enumeration.
     *
     * @return the value of enumeration
     */
    public final int getValue()
    {
        // Unlike equals, the comparison methods below look only at this value. They ignore both
        // names and classes.
        return m_value;
    }

    /**
     * Simple comparison method.
     * Return true if the value of this enumeration is equal to the enumeration
     * passed as a parameter.
     *
     * @param other the enumeration instance to compare to
     * @return true if value of this enumeration is equal to value of enumeration parameter
     */
    public final boolean isEqualTo( final ValuedEnum other )
    {
        // An instance named "LOW" with value 1 and one named "HIGH" with value 1 are isEqualTo
        // each other but not equals. other must not be null, because its field is read directly.
        if( m_value == other.m_value )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Simple comparison method.
     * Return true if the value of this enumeration is greater than the enumeration
     * passed as a parameter.
     *
     * @param other the enumeration instance to compare to
     * @return true if value of this enumeration is greater than value of enumeration parameter
     */
    public final boolean isGreaterThan( final ValuedEnum other )
    {
        if( m_value > other.m_value )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Simple comparison method.
     * Return true if the value of this enumeration is greater than or equal to the
     * enumeration passed as a parameter.
     *
     * @param other the enumeration instance to compare to
     * @return true if value of this enumeration is greater than or equal to
     *         value of enumeration parameter
     */
    public final boolean isGreaterThanOrEqual( final ValuedEnum other )
    {
        // This always equals !isLessThan(other). For values 5 and 2, isGreaterThanOrEqual is true
        // and isLessThan is false.
        if( m_value >= other.m_value )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Simple comparison method.
     * Return true if the value of this enumeration is less than the enumeration
     * passed as a parameter.
     *
     * @param other the enumeration instance to compare to
     * @return true if value of this enumeration is less than value of enumeration parameter
     */
    public final boolean isLessThan( final ValuedEnum other )
    {
        if( m_value < other.m_value )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Simple comparison method.
     * Return true if the value of this enumeration is less than or equal to the enumeration
     * passed as a parameter.
     *
     * @param other the enumeration instance to compare to
     * @return true if value of this enumeration is less than or equal to value of enumeration parameter
     */
    public final boolean isLessThanOrEqual( final ValuedEnum other )
    {
        // This always equals !isGreaterThan(other). For values 2 and 5, both isLessThan and
        // isLessThanOrEqual are true.
        if( m_value <= other.m_value )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Return String representation of ValuedEnum type.
     *
     * @return the string representation
     */
    public String toString()
    {
        // For the name "HIGH" and the value 3, this gives the class name followed by "[HIGH=3]".
        return getClass().getName() + "[" + getName() + "=" + m_value + "]";
    }
}
