/*
 * Checks the voice flow: record, recognise and upload a voice clip, play and stop clips, download
 * a clip by id, and report the permission check. Recognition and playback results go on one event
 * as [kind, status] arrays, with 1 for recognition, 2 for playback and 0 for success. Upload and
 * download results go on a second event that also carries the voice id. The looper is advanced so
 * that playback can finish.
 */
package com.zero.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xxx.sy4399.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

public class SpeechManagerTest extends AppTestBase {

    private static final String RESULT = "NativeDefine.EVENT_SPEECH_MANAGER_IFLYTEK_RETURN";
    private static final String FN = "NativeDefine.EVENT_SPEECH_MANAGER_FN_RETURN";

    @Test
    public void talkIsRecognisedAndUploaded() throws Exception {
        launch("{}");
        // The result text stays empty until stopTalk. Then recognition sends [1,0], the text
        // becomes hello, and the clip is uploaded with the role and server ids.
        assertEquals("true", call("SpeechManager.startTalk [\"r1\",\"s1\"]"));
        assertEquals("", call("SpeechManager.getResultString []"));
        assertEquals("true", call("SpeechManager.stopTalk []"));
        assertEquals("[1,0]", event(RESULT));
        assertEquals("hello", call("SpeechManager.getResultString []"));
        // The upload result carries status 0, the voice id returned by the SDK and the SDK
        // message.
        assertEquals("[0,0,\"v-0001\",\"success\"]", event(FN));
        assertEquals(1, sdkCalls("invoke uploadVoice {roleId=r1, serverId=s1, voicePath="));
    }

    @Test
    public void cancelledTalkAndFailedRecognition() throws Exception {
        launch("{'funcs': {'baiduSpeechToText': {'code': 2}}}");
        call("SpeechManager.startTalk [\"r1\",\"s1\"]");
        // A cancelled talk sends no recognition event at all.
        call("SpeechManager.cancelTalk []");
        assertNull(event(RESULT));
        call("SpeechManager.startTalk [\"r1\",\"s1\"]");
        call("SpeechManager.stopTalk []");
        // When speech-to-text answers code 2, stopTalk sends [1,1] and skips the upload, so no
        // upload event appears.
        assertEquals("[1,1]", event(RESULT));
        assertNull(event(FN));
    }

    @Test
    public void playAndStopVoice() throws Exception {
        launch("{}");
        // stopVoice answers false when nothing is playing, and true after a clip starts.
        assertEquals("false", call("SpeechManager.stopVoice []"));
        assertEquals("true", call("SpeechManager.playVoice [\"/voice/a.mp3\", 80]"));
        assertEquals("true", call("SpeechManager.stopVoice []"));
        call("SpeechManager.playVoice [\"/voice/a.mp3\", 80]");
        // Two seconds of looper time let the clip finish, and that completion sends [2,0].
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[2,0]", event(RESULT));
        // A data-source IOException makes playVoice answer false and sends [2,1].
        ShadowMediaPlayer.addException(DataSource.toDataSource("/voice/bad.mp3"), new IOException("bad"));
        assertEquals("false", call("SpeechManager.playVoice [\"/voice/bad.mp3\", 80]"));
        assertEquals("[2,1]", event(RESULT));
    }

    @Test
    public void downloadMp3() throws Exception {
        launch("{}");
        assertEquals("true", call("SpeechManager.downloadMP3 [\"s1\",\"v-0001\",\"v.mp3\"]"));
        // A finished download reports the local path, named after the voice id under UnityVoice,
        // followed by the id. A failure puts the SDK message in the path slot.
        assertEquals("[2,0,\"/sdcard/UnityVoice/v-0001.mp3\",\"v-0001\"]", event(FN));
        launch("{'funcs': {'downloadVoice': {'code': 1, 'msg': 'gone'}}}");
        call("SpeechManager.downloadMP3 [\"s1\",\"v-0001\",\"v.mp3\"]");
        assertEquals("[2,1,\"gone\",\"v-0001\"]", event(FN));
    }

    @Test
    public void checkPermissionsSendsCode() throws Exception {
        launch("{'funcs': {'checkPermissions': {'code': 3}}}");
        call("SpeechManager.checkPermissions []");
        // The permission code from the SDK is passed to the game unchanged.
        assertEquals("3", event("NativeDefine.EVENT_SPEECH_MANAGER_PERMISSIONS"));
    }
}
