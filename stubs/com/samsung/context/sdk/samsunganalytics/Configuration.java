// Stand-in for the analytics SDK's configuration, which can't be had here.
package com.samsung.context.sdk.samsunganalytics;

public class Configuration {
    String trackingId;
    String version;

    public Configuration setTrackingId(String trackingId) {
        this.trackingId = trackingId;
        return this;
    }

    public Configuration setVersion(String version) {
        this.version = version;
        return this;
    }

    public Configuration enableAutoDeviceId() {
        return this;
    }
}
