/*
 * Checks how the share bridge maps game calls onto SDK share requests and share events. The old
 * share call targets a fixed channel list. The new_ calls target one named channel, all channels,
 * or a statistics-only action. The info, image and price calls pass role fields and key-value
 * extras to SDK functions and return a success payload or the failure text. Each failure case
 * relaunches with a script that changes one function's answer.
 */
package com.zero.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xxx.sy4399.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;

public class ShareManagerTest extends AppTestBase {

    private static final String CALLBACK = "ShareEvent.CALLBACK";
    /**
     * ROLE has no brackets, so it can be spliced into any argument list ahead of the arguments
     * that follow it.
     */
    private static final String ROLE = "\"u1\",\"r1\",\"hero\",\"5\",\"s1\",\"server 1\"";

    @Test
    public void shareLinkToEverySupportedChannel() throws Exception {
        launch("{}");
        call("ShareManager.share [\"t\",\"d\",\"http://x\",\"/img.png\"]");
        assertEquals("success", event(CALLBACK));
        // The old share sends a link to five channels in a fixed order, with the title first in
        // the payload, and ends in a success callback.
        assertTrue(sdkCall("share [").startsWith("share [wechat, wechat_moments, qq, qq_zone, sina_weibo] link{title=t"));
    }

    @Test
    public void newSharesToOneChannelOrAllAndStats() throws Exception {
        launch("{}");
        // A named channel the SDK supports succeeds, while facebook answers fail.
        call("ShareManager.new_shareLink [\"t\",\"d\",\"http://x\",\"/img.png\",\"qq\"]");
        assertEquals("success", event(CALLBACK));
        call("ShareManager.new_shareText [\"hi\",\"facebook\"]");
        assertEquals("fail", event(CALLBACK));
        // ALL shares image-with-text to every channel in one SDK call.
        call("ShareManager.new_shareImageWithText [\"hi\",\"/img.png\",\"ALL\"]");
        assertTrue(sdkCall("share [").contains("imageWithText{") && event(CALLBACK).equals("success"));
        call("ShareManager.new_shareImage [\"/img.png\",\"wechat\",\"u1\",\"r1\",\"hero\",\"s1\",\"scene\",\"act\"]");
        // The role fields passed after the channel are added to the image payload.
        assertTrue(sdkCall("share wechat image").contains("uid=u1, roleId=r1, roleName=hero, serverId=s1, shareScene=scene, action=act"));
        // clear is needed because the next three calls must send no callback event, which the
        // check after them relies on.
        clear();
        call("ShareManager.new_shareImage [\"/img.png\",\"open\"]");
        call("ShareManager.new_shareText [\"hi\",\"close\"]");
        call("ShareManager.new_shareLink [\"t\",\"d\",\"http://x\",\"/img.png\",\"save\"]");
        // open, close and save send no share at all. They record one statistic each, with codes 1,
        // -1 and 3 followed by the content type.
        assertTrue(sdkCalls("shareStat 1 image") == 1 && sdkCalls("shareStat -1 text") == 1 && sdkCalls("shareStat 3 link") == 1);
        assertNull(event(CALLBACK));
        // When the channel list is limited to qq and the SDK answers onCancel, the callback event
        // reads cancel.
        launch("{'share': {'channels': ['qq'], 'callback': 'onCancel'}}");
        call("ShareManager.new_shareText [\"hi\",\"qq\"]");
        assertEquals("cancel", event(CALLBACK));
    }

    @Test
    public void getShareInfo() throws Exception {
        launch("{}");
        call("ShareManager.getShareInfo [" + ROLE + ",\"cb\"]");
        JSONObject info = new JSONObject(event("ShareEvent.SHARE_INFO"));
        assertEquals("qr-1", info.getString("qrdata"));
        // The final argument reaches the SDK as callbackInfo. On success the event carries the
        // SDK's JSON, including qrdata.
        assertTrue(sdkCall("invoke getShareUrl").contains("callbackInfo=cb"));
        launch("{'funcs': {'getShareUrl': {'code': 7, 'msg': 'closed'}}}");
        call("ShareManager.getShareInfo [" + ROLE + ",\"cb\"]");
        // On failure the event carries "<code> : <msg>", for example "7 : closed".
        assertEquals("7 : closed", event("ShareEvent.SHARE_INFO"));
    }

    @Test
    public void initShareImageAndGetShareImage() throws Exception {
        launch("{}");
        call("ShareManager.initShareImage [" + ROLE + "]");
        assertEquals("ok", event("ShareEvent.IMAGE_INIT"));
        // The count argument 2 is followed by two key-value pairs. These are merged into the
        // request after action and savePath.
        call("ShareManager.getShareImage [\"/save.jpg\",\"invite\",2,\"k1\",\"v1\",\"k2\",\"v2\"]");
        assertEquals("/sdcard/share/share.jpg", event("ShareEvent.GET_IMAGE"));
        assertTrue(sdkCall("invoke createShareImage").endsWith("{action=invite, savePath=/save.jpg, k1=v1, k2=v2}"));
        // When the config load fails, the init event carries only the SDK message, and
        // getShareImage with a count of 0 answers an empty path.
        launch("{'funcs': {'loadShareConfig': {'code': 1, 'msg': 'no config'}}}");
        call("ShareManager.initShareImage [" + ROLE + "]");
        call("ShareManager.getShareImage [\"/save.jpg\",\"invite\",0]");
        assertEquals("no config", event("ShareEvent.IMAGE_INIT"));
        assertEquals("", event("ShareEvent.GET_IMAGE"));
    }

    @Test
    public void screenshotShareLeavesOutWeiboAndQzone() throws Exception {
        launch("{}");
        call("ShareManager.shareImage [\"/shot.png\",\"u1\",\"r1\",\"hero\",\"s1\",\"scene\",\"act\"]");
        String share = sdkCall("share [");
        // A screenshot share goes only to the first three channels. The image path and role fields
        // are added to its payload.
        assertTrue(share.startsWith("share [wechat, wechat_moments, qq] image{"));
        assertTrue(share.contains("imgPath=/shot.png") && share.contains("uid=u1, roleId=r1, roleName=hero, serverId=s1, shareScene=scene, action=act"));
        assertEquals("success", event(CALLBACK));
    }

    @Test
    public void sharePrice() throws Exception {
        launch("{}");
        call("ShareManager.initSharePriceWithRoleId [" + ROLE + ",\"back\"]");
        // The init event joins the status to the last argument with a colon, so a success gives
        // "ok:back".
        assertEquals("ok:back", event("ShareEvent.Init_SharePrice"));
        // The count 1 is followed by one key-value pair, which ends up after savePath and action
        // in the request.
        call("ShareManager.getSharePricePhotoWithAction [" + ROLE + ",\"/p.jpg\",\"act\",1,\"k\",\"v\"]");
        assertEquals("qr-2", new JSONObject(event("ShareEvent.GET_SharePrice")).getString("qrcode"));
        assertTrue(sdkCall("invoke getSharePriceConfig").endsWith("savePath=/p.jpg, action=act, k=v}"));
        launch("{'funcs': {}}");
        call("ShareManager.initSharePriceWithRoleId [" + ROLE + ",\"back\"]");
        call("ShareManager.getSharePricePhotoWithAction [" + ROLE + ",\"/p.jpg\",\"act\",0]");
        assertEquals("fail:back", event("ShareEvent.Init_SharePrice"));
        // With no functions supported, init reads "fail:back" and the photo request reads plain
        // "fail".
        assertEquals("fail", event("ShareEvent.GET_SharePrice"));
    }
}
