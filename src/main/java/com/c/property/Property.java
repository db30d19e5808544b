/*
 * Base for named properties that read a value from an object; writing fails unless a subclass
 * overrides setValue.
 */
package com.c.property;

public abstract class Property {
    private final String name;

    public Property(Class type, String name) {
        this.name = name;
    }

    /**
     * Every property is read-only by default; FloatProperty and IntProperty override this to unbox
     * the value and forward it.
     */
    public void setValue(Object object, Object value) {
        throw new UnsupportedOperationException("Property " + name + " is read-only");
    }

    public abstract Object getValue(Object object);

    public final String getName() {
        return name;
    }
}
