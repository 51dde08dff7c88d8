// Stand-in for the FN platform SDK's SsjjFNUser (the SDK can't be had here).
package com.ssjj.fnsdk.core.entity;

public class SsjjFNUser {
    public String name;
    public String uid;
    public String ext;
}
