package com.free.naghamatramadan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric, which records the services an app starts
 * or binds but runs none: like Android, it creates each service once, connects the app's binds to
 * the service's binder, and hands each started service its intents. The media player decoder is
 * Robolectric's, which takes every track as three seconds long.
 */
public final class Host {
	public final Application app = RuntimeEnvironment.getApplication();

	private final Map<Class<?>, Service> services = new HashMap<Class<?>, Service>();

	public ActivityController<Audio72006> controller;

	public Host() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		bindable(AudioService.class, "com.free.naghamatramadan.audio.action.START");
		bindable(AudioService.class, "com.free.naghamatramadan.audio.action.PLAY");
		bindable(AudioCacheService.class, "com.free.naghamatramadan.AudioCache.action.START");
	}

	@SuppressWarnings("unchecked")
	public <T extends Service> T service(final Class<T> type) {
		return (T) services.computeIfAbsent(type, key -> Robolectric.setupService(type));
	}

	private void bindable(final Class<? extends Service> type, final String action) {
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action, null, app, type),
				new ComponentName(app, type), service(type).onBind(null));
	}

	/**
	 * Launches the app as Android does (create, start, resume, visible) and lets it settle.
	 */
	public Audio72006 start() {
		controller = Robolectric.buildActivity(Audio72006.class).setup();
		run();
		return controller.get();
	}

	/**
	 * Runs what is due on the main thread and hands out started services' intents until neither
	 * is left.
	 */
	public void run() {
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			try {
				service(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class))
						.onStartCommand(intent, 0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Runs the app until the condition holds, for work on other threads; false after ten seconds.
	 */
	public boolean waitFor(final BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
			run();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}
}
