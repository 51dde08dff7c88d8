// Stand-in for the login SDK's request interceptor type (the SDK can't be had here):
// SdkCore.Options.addInterceptor keeps it; nothing is called on it.
package cn.m4399.login.union.support.network;

public interface c {
}
