// Stand-in for the FN platform SDK's SsjjFNProduct (the SDK can't be had here): what pay and
// logPayFinish are given.
package com.ssjj.fnsdk.core.entity;

public class SsjjFNProduct {
    public String uid;
    public String productName;
    public String productDesc;
    public String price;
    public String productCount;
    public int rate;
    public String productId;
    public String coinName;
    public String callbackInfo;
    public String serverId;
    public String roleName;
    public String roleId;
    public String level;

    @Override
    public String toString() {
        return "SsjjFNProduct{uid=" + uid + ", productId=" + productId + ", price=" + price
                + ", productCount=" + productCount + ", roleId=" + roleId + "}";
    }
}
