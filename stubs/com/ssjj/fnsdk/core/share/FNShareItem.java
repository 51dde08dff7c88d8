// Stand-in for the FN platform SDK's FNShareItem (the SDK can't be had here): what is shared.
package com.ssjj.fnsdk.core.share;

public class FNShareItem {
    public String type;
    public String title;
    public String desc;
    public String url;
    public String imgPath;
    public String text;
    public String uid;
    public String roleId;
    public String roleName;
    public String serverId;
    public String shareScene;
    public String action;

    @Override
    public String toString() {
        return type + "{title=" + title + ", desc=" + desc + ", url=" + url + ", imgPath=" + imgPath
                + ", text=" + text + ", uid=" + uid + ", roleId=" + roleId + ", roleName=" + roleName
                + ", serverId=" + serverId + ", shareScene=" + shareScene + ", action=" + action + "}";
    }
}
