// Stand-in for the FN platform SDK's SsjjFNTag (the SDK can't be had here): the function names
// that isSurportFunc takes.
package com.ssjj.fnsdk.core.entity;

public class SsjjFNTag {
    public static final String FUNC_switchUser = "func_switchUser";
    public static final String FUNC_logout = "func_logout";
    public static final String FUNC_showPlatformExitDialog = "func_showPlatformExitDialog";
    public static final String FUNC_showFloatBar = "func_showFloatBar";
    public static final String FUNC_hideFloatBar = "func_hideFloatBar";
}
