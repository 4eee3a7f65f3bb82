// Stand-in for the ad service's request (stubs/, see README): not the real ad SDK. It carries the
// test devices and is sent nowhere.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	private final List<String> _testDevices;

	private AdRequest(List<String> TestDevices) {
		_testDevices = TestDevices;
	}

	public List<String> getTestDevices() {
		return _testDevices;
	}

	/**
	 * Takes test devices only, while the SDK's Builder also takes keywords and other targeting.
	 */
	public static final class Builder {
		private final List<String> _testDevices = new ArrayList<String>();

		public Builder addTestDevice(String DeviceId) {
			_testDevices.add(DeviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new ArrayList<String>(_testDevices));
		}
	}
}
