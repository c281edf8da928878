/*
 * Stand-in for the Baidu location SDK's client (a device, not served by any registry): the
 * location service the app starts with. It reports one location, given by Java system properties:
 *   carrental.location.city      city name, e.g. "深圳市"; without it every fix is a failed one
 *   carrental.location.lat       latitude (decimal degrees, bd09ll as the app asks)
 *   carrental.location.lng       longitude (decimal degrees)
 *   carrental.location.address   full street address (getAddrStr)
 *   carrental.location.district  district / county (getDistrict)
 *   carrental.location.citycode  the map service's city code (getCityCode)
 * A device takes a while for its first fix: FIRST_FIX_MILLIS after start() the location is
 * delivered to the registered listeners on the main thread; with a scan span of 1000 ms or more
 * it is delivered again every span until stop(). The address fields are filled only when the
 * option asks for an address. A failed fix is a BDLocation without city
 * or address, which is how the callers tell failure.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** How long the device takes for its first fix (real time). */
	static final long FIRST_FIX_MILLIS = 1000;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.getScanSpan() >= 1000) {
				main.postDelayed(this, option.getScanSpan());
			}
		}
	};

	/**
	 * The context is ignored here; the SDK's client uses it to bind to its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(FIRST_FIX_MILLIS);
				} catch (InterruptedException e) {
					return;
				}
				main.post(deliver);
			}
		}).start();
	}

	public void stop() {
		started = false;
		main.removeCallbacks(deliver);
	}

	public boolean isStarted() {
		return started;
	}

	/** 按设置给出的一次定位结果 */
	private BDLocation locate() {
		String city = System.getProperty("carrental.location.city");
		if (city == null || city.length() == 0) {
			return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null, null, null, null);
		}
		double lat = Double.parseDouble(System.getProperty("carrental.location.lat", "0"));
		double lng = Double.parseDouble(System.getProperty("carrental.location.lng", "0"));
		if (!option.isNeedAddress()) {
			return new BDLocation(lat, lng, null, null, null, null);
		}
		return new BDLocation(lat, lng, city,
				System.getProperty("carrental.location.address"),
				System.getProperty("carrental.location.district"),
				System.getProperty("carrental.location.citycode"));
	}
}
