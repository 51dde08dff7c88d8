// Stand-in for the FN platform SDK's FNInfo (the SDK can't be had here): the values of the
// stand-in table's "info" entry.
package com.ssjj.fnsdk.core;

import android.content.Context;

public class FNInfo {

    public static String getDeviceId(Context context) {
        return FNStandIn.info("DeviceId");
    }

    public static String getDeviceName() {
        return FNStandIn.info("DeviceName");
    }

    public static String getDeviceType() {
        return FNStandIn.info("DeviceType");
    }

    public static String getFNChannel() {
        return FNStandIn.info("FNChannel");
    }

    public static String getFNGid() {
        return FNStandIn.info("FNGid");
    }

    public static String getFNPid() {
        return FNStandIn.info("FNPid");
    }

    public static String getFNPTag() {
        return FNStandIn.info("FNPTag");
    }

    public static String getNetworkName(Context context) {
        return FNStandIn.info("NetworkName");
    }

    public static String getRawFNPid() {
        return FNStandIn.info("RawFNPid");
    }

    public static String getRawFNPTag() {
        return FNStandIn.info("RawFNPTag");
    }

    public static String getSYChannel() {
        return FNStandIn.info("SYChannel");
    }
}
