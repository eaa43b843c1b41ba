package com.free.naghamatramadan;

import android.view.View;

final class ViewFinder {
	private ViewFinder() {
	}

	/**
	 * The view with the id at or under root, or null.
	 */
	static View findView(final View root, final int id) {
		return root.findViewById(id);
	}
}
