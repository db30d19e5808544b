package com.c.property;

/**
 * A {@link Property} that operates with {@code int} values.
 */
public abstract class IntProperty extends Property {

    public IntProperty(String name) {
        super(Integer.class, name);
    }

    public abstract void setIntValue(Object object, int value);

    @Override
    public final void setValue(Object obj, Object value) {
        setIntValue(obj, ((Integer) value).intValue());
    }
}
