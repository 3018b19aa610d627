// Stand-in for Baidu location's BDLocationListener: receives the location that LocationClient.start() delivers.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
