/*
 * Holds a single shared ConstructorTokenTwo, created once when this class is initialized.
 */
package com.free.naghamatramadan;

final class ConstructorTokenHolderTwo
{
    public static final ConstructorTokenTwo token = new ConstructorTokenTwo((byte)0);
}
