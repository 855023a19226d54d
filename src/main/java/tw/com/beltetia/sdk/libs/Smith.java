package tw.com.beltetia.sdk.libs;

import java.lang.reflect.Field;

/**
 * Reads and writes one field of one object by reflection; the field may be declared in a
 * superclass of the object's class.
 */
public class Smith {

    private final Object target;
    private final Field field;

    public Smith(Object target, String fieldName) throws NoSuchFieldException {
        this.target = target;
        Class<?> c = target.getClass();
        Field f = null;
        while (f == null && c != null) {
            try {
                f = c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        if (f == null) {
            throw new NoSuchFieldException(fieldName);
        }
        f.setAccessible(true);
        this.field = f;
    }

    public Object get() throws IllegalAccessException {
        return field.get(target);
    }

    public void set(Object value) throws IllegalAccessException {
        field.set(target, value);
    }
}
