package com.free.naghamatramadan;

/**
 * A running track-info loader, which the activity can cancel. AsyncTask's cancel implements it.
 */
interface ExpandTask {
	boolean cancel(boolean mayInterruptIfRunning);
}
