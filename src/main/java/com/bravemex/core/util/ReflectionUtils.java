package com.bravemex.core.util;

import java.lang.reflect.Field;

public class ReflectionUtils {

    /**
     * Finds a field declared by the class or one of its superclasses and makes it accessible.
     *
     * @return the field, or <code>null</code> if no class in the hierarchy declares it or it cannot be made accessible.
     */
    public static Field maybeGetField(Class<?> type, String name) {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
