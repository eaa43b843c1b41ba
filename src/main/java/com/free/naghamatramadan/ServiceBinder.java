package com.free.naghamatramadan;

import android.app.Service;
import android.os.Binder;

/**
 * The binder that AudioService and AudioCacheService return to their clients in this process.
 */
public class ServiceBinder extends Binder {
	final Service service;

	public ServiceBinder(final Service service) {
		this.service = service;
	}

	Service getService() {
		return service;
	}
}
