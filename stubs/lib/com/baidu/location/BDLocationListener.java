// Stand-in for the Baidu location SDK (vendor, not served): listener of location results.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
