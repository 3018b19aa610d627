// Stand-in for Baidu location's LocationClient, a device with no locating: start() delivers one location on the main thread (unless stop() comes first), read from the system properties baidu.city (default 北京市), baidu.address (default the city), baidu.longitude (default 116.404) and baidu.latitude (default 39.915); stop() ends the client and isStarted() tells whether it runs.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		// The option is kept but never read, unlike Baidu's client, which locates by its settings.
		this.option = option;
	}

	public void start() {
		started = true;
		String city = System.getProperty("baidu.city", "北京市");
		final BDLocation location = new BDLocation(city,
				System.getProperty("baidu.address", city),
				Double.parseDouble(System.getProperty("baidu.longitude", "116.404")),
				Double.parseDouble(System.getProperty("baidu.latitude", "39.915")));
		final List<BDLocationListener> targets = new ArrayList<BDLocationListener>(listeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : targets) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	/** Stops locating: a location not yet delivered is dropped. */
	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
