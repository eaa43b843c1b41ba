/*
 * Decodes the drawable resource into a full bitmap on the calling thread and sets it on the view.
 */
package com.free.naghamatramadan;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

final class ImageLoader {
	private ImageLoader() {
	}

	static void setImage(final ImageView view, final Resources resources, final int resId) {
		view.setImageBitmap(BitmapFactory.decodeResource(resources, resId));
	}
}
