package com.free.naghamatramadan;

/**
 * AUTOMATIC: a playlist built with an activity fills itself from the assets folder at its path.
 */
public enum ExpandPolicy {
	AUTOMATIC
}
