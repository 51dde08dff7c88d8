/*
 * Covers the smaller managers through the same launch-and-call harness as the other tests. The
 * avatar flow runs pick, crop and upload through two activity results and then renames the saved
 * file. The tests also check the background status flag, the immersive flags the activity
 * reapplies, and the watch, record and pop-page features. For each feature, a launch script with a
 * funcs map changes which SDK functions answer and how.
 */
package com.zero.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.xxx.sy4399.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

public class OtherManagersTest extends AppTestBase {

    @Test
    public void avatarIsPickedCroppedUploadedAndRenamed() throws Exception {
        launch("{}");
        // The save folder path ends in /UnityImage/. The test creates it so that the renamed
        // avatar file has somewhere to land.
        String dir = call("TouxiangManager.getSaveImgDir []");
        assertTrue(dir.endsWith("/UnityImage/"));
        new File(dir).mkdirs();
        // uploadImg answers true at once and opens the gallery pick. The first result, carrying a
        // content URI, starts a crop of that same URI.
        assertEquals("true", call("TouxiangManager.uploadImg [\"" + dir + "\",\"head.jpg\",120,120]"));
        Intent gallery = shadowOf(engine.activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        call("result -1 content://media/external/images/media/7");
        Intent crop = shadowOf(engine.activity).peekNextStartedActivityForResult().intent;
        assertEquals("content://media/external/images/media/7", crop.getDataString());
        // The second result ends the crop and triggers the upload. The event carries code 0, the
        // returned URL and an empty message, and the file is saved under its upload name with
        // head.jpg removed.
        call("result -1");
        String url = "https://avatar.example.invalid/upload/2026/12/16/avatar_10001_a1b2c3d4.jpg";
        assertEquals("{0,\"" + url + "\",\"\"}", event("UploadImgReturnEvent"));
        assertTrue(new File(dir, "upload20261216avatar.jpg").exists() && !new File(dir, "head.jpg").exists());

        // When uploadImage answers code 9, the same three steps end in an event with that code, an
        // empty URL and the SDK message.
        launch("{'funcs': {'uploadImage': {'code': 9, 'msg': 'too big'}}}");
        call("TouxiangManager.uploadImg [\"" + dir + "\",\"head.jpg\",120,120]");
        call("result -1 content://media/external/images/media/7");
        call("result -1");
        assertEquals("{9,\"\",\"too big\"}", event("UploadImgReturnEvent"));
    }

    @Test
    public void backgroundStatus() throws Exception {
        launch("{}");
        assertEquals("true", call("BackgroundManager.getApplicationStatus []"));
        call("stop");
        // stop alone is enough to flip the status to false.
        assertEquals("false", call("BackgroundManager.getApplicationStatus []"));
        // Robolectric's clock: whole seconds since its start.
        assertEquals("[false,0]", event("NativeDefine.EVENT_BACKGROUND_MANAGER_STATUS_CHANGED"));
        call("start");
        assertEquals("true", call("BackgroundManager.getApplicationStatus []"));
    }

    @Test
    public void immersiveFlagsAtStartResumeAndTimer() throws Exception {
        launch("{}");
        View decor = engine.activity.getWindow().getDecorView();
        // Launch applies the 5895 flag set. Resume applies it again after it is cleared, and so
        // does a main-looper timer within three seconds.
        assertEquals(5895, decor.getSystemUiVisibility());
        decor.setSystemUiVisibility(0);
        call("pause");
        call("resume");
        assertEquals(5895, decor.getSystemUiVisibility());
        decor.setSystemUiVisibility(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(5895, decor.getSystemUiVisibility());
    }

    @Test
    public void chushouWatchAndRecord() throws Exception {
        launch("{}");
        // Under the default script, watching is enabled, both actions send "1", and the record
        // arguments reach the SDK as a title, orientation and resolution map.
        assertEquals("true", call("ChushouManager.isChuShouTvWatchEnabled []"));
        call("ChushouManager.chuShouTvWatch []");
        assertEquals("1", event("ChuShouTvEvent.WATCH"));
        call("ChushouManager.chushouTvRecord [\"live\",\"landscape\",\"720p\"]");
        assertEquals("1", event("ChuShouTvEvent.RECORD"));
        assertTrue(sdkCall("invoke chushoutv_startOnlineRecord").endsWith("{title=live, orientation=landscape, resolution=720p}"));
        // With only the record function listed under funcs, watching reports disabled and its
        // event is -1. Record, answering code 4, sends 0.
        launch("{'funcs': {'chushoutv_startOnlineRecord': {'code': 4}}}");
        assertEquals("false", call("ChushouManager.isChuShouTvWatchEnabled []"));
        call("ChushouManager.chuShouTvWatch []");
        call("ChushouManager.chushouTvRecord [\"live\",\"landscape\",\"720p\"]");
        assertEquals("-1", event("ChuShouTvEvent.WATCH"));
        assertEquals("0", event("ChuShouTvEvent.RECORD"));
    }

    @Test
    public void shipinPopPage() throws Exception {
        launch("{}");
        assertEquals("true", call("ShipinManager.isShowPopPageEnabled []"));
        call("ShipinManager.showPopPage []");
        assertEquals("true", event("ShowPopPageEvent.SHOW"));
        // An empty funcs map disables the pop page, and asking for it anyway answers notSupport
        // instead of true.
        launch("{'funcs': {}}");
        assertEquals("false", call("ShipinManager.isShowPopPageEnabled []"));
        call("ShipinManager.showPopPage []");
        assertEquals("notSupport", event("ShowPopPageEvent.SHOW"));
    }
}
