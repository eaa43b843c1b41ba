/*
 * Holds no state; other classes can create one only through the byte constructor, which ignores
 * its argument.
 */
package com.free.naghamatramadan;

public final class ConstructorToken
{
    private ConstructorToken()
    {
    }

    ConstructorToken(byte marker)
    {
        this();
    }
}
