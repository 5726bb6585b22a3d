/*
 * Subclass of AMapLocation with a no-argument constructor, which LocationViewModel parses saved
 * JSON into.
 */
package com.valvirio.vdk.support.entity;

import com.amap.api.location.AMapLocation;

public class AMapLocationSupportEntity extends AMapLocation {

    public AMapLocationSupportEntity() {
        super("unknow");
    }
}
