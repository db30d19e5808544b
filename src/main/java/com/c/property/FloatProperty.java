package com.c.property;

/**
 * A {@link Property} that operates with primitive {@code float} values.
 */
public abstract class FloatProperty extends Property {

    public FloatProperty(String name) {
        super(Float.class, name);
    }

    public abstract void setFloatValue(Object object, float value);

    @Override
    public final void setValue(Object obj, Object value) {
        setFloatValue(obj, ((Float) value).floatValue());
    }
}
