// Stand-in for the Baidu location SDK (vendor, not served): listener base class of location results.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {

    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
