/*
 * Holds a single shared ConstructorToken, created once when this class is initialized.
 */
package com.free.naghamatramadan;

final class ConstructorTokenHolder
{
    public static final ConstructorToken token = new ConstructorToken((byte)0);
}
