/*
 * Base class for entity objects whose constructors fill fields annotated with PrimaryKey by
 * reflection over every field that ClassUtils.getAllFields returns. The no-argument constructor
 * generates a value according to the annotation's generateType. The one-argument constructor
 * copies the given value into a single key field. toString renders the instance fields as
 * name=value pairs, and clone delegates to Obnotor.clone. Any reflection failure is logged and
 * rethrown as a RuntimeException, so the operation that triggered it fails.
 */
package obnotor.jdbc;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Set;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.jdbc.annotation.PrimaryKey;
import obnotor.text.ObnotorText;
import obnotor.util.ClassUtils;
import obnotor.util.UtilException;
import obnotor.web.log4j.ObnotorLogger;

public abstract class DataEntity implements Serializable, Cloneable {

    private static final long serialVersionUID = -3718482773420024706L;

    private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(DataEntity.class);

    public DataEntity() {
        Set<Field> fieldSet = ClassUtils.getAllFields(getClass());
        // Every field carrying PrimaryKey gets its own value here, so a composite key receives one
        // generated value per key field.
        for (Field field : fieldSet) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                // 主鍵處理
                Object keyColumnValue = null;
                switch (field.getAnnotation(PrimaryKey.class).generateType()) {
                    case UUID:
                        keyColumnValue = ObnotorText.getUUID();
                        break;

                    case TIMEMILLIS:
                        // A String field gets the millisecond count as text, so 1234 ms becomes
                        // "1234"; for other field types the value stays null and the field is left
                        // untouched.
                        if (field.getType() == String.class) {
                            keyColumnValue = String.valueOf(System.currentTimeMillis());
                        } else if ((field.getType() == Long.class) || (field.getType() == long.class)) {
                            keyColumnValue = System.currentTimeMillis();
                        }
                        break;
                    // Other generation types produce no value, so the field keeps whatever default
                    // it already has.
                    default:
                        break;
                }
                if (keyColumnValue != null) {
                    try {
                        ClassUtils.setFieldValue(this, field, keyColumnValue);
                    } catch (UtilException ex) {
                        obnotorLogger.error(ex.getLocalizedMessage(), ex);
                        // Rethrown unchecked, so the subclass constructor that called super()
                        // fails instead of leaving a key unset.
                        throw new RuntimeException(ObnotorException.detailMessage("試圖通過反射向對象實體中設值失敗",
                                getClass().getName(), field.getName(), keyColumnValue), ex);
                    }
                }
            }
        }
    }

    public DataEntity(Object keyValue) {
        Set<Field> fieldSet = ClassUtils.getAllFields(getClass());
        for (Field field : fieldSet) {
            // Only the first PrimaryKey field met while iterating the set receives keyValue; the
            // break after a successful set leaves any other key fields unset.
            if (!field.isAnnotationPresent(PrimaryKey.class)) {
                continue;
            }
            try {
                ClassUtils.setFieldValue(this, field, keyValue);
            } catch (UtilException ex) {
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new RuntimeException(ObnotorException.detailMessage("試圖通過反射向對象實體中設值失敗",
                        getClass().getName(), field.getName(), keyValue), ex);
            }
            break;
        }
    }

    @Override
    public String toString() {
        Class<?> _class = getClass();
        Set<Field> fields = ClassUtils.getAllFields(_class);
        StringBuilder fieldsStr = new StringBuilder();
        for (Field field : fields) {
            // Static and final fields are left out of the text.
            if (!ClassUtils.isStatic(field) && !ClassUtils.isFinal(field)) {
                // Each entry is written with a leading comma, so fields a=1 and b=x build
                // ",a=1,b=x" before the first comma is removed.
                fieldsStr.append(",");
                fieldsStr.append(field.getName());
                fieldsStr.append('=');
                try {
                    fieldsStr.append(String.valueOf(ClassUtils.getFieldValue(this, field)));
                } catch (UtilException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new RuntimeException(ObnotorException.detailMessage("試圖通過反射從對象實體中取值失敗",
                            getClass().getName(), field.getName()), ex);
                }
            }
        }
        // The length check keeps deleteCharAt from failing when no field qualified, which yields
        // "ClassName[]".
        if (fieldsStr.length() > 0) {
            fieldsStr.deleteCharAt(0);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(_class.getName()).append('[').append(fieldsStr)
                .append("]");
        return sb.toString();
    }

    @Override
    public DataEntity clone() {
        // Copy behaviour is whatever Obnotor.clone does; the result is returned as DataEntity.
        return Obnotor.clone(this);
    }
}
