package com.free.naghamatramadan;

/**
 * Settings handed to a network's loadInto. The networks here take none.
 */
public final class FallbackConfig {
}
