/*
 * Turns boxed Integers from parsed replies into plain ints, with null read as 0.
 */
package com.syledor.tapatalkpro.util.tk;

/**
 * Boxed numbers from parsed replies as plain values.
 */
public final class TypeConverter {

    private TypeConverter() {
    }

    /** The number's value; 0 for none. */
    public static int toInt(Integer value) {
        // Null becomes 0; any other value is unboxed.
        return value == null ? 0 : value;
    }
}
