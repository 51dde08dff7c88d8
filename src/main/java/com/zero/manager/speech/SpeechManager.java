/*
 * Bridges Unity's voice chat to the SDK: recording, speech-to-text, upload and download of clips,
 * and local playback, with results sent back to Lua as events. The constructor registers a
 * recording callback first, so that when a recording started by startTalk completes or times out,
 * voice2Text transcribes the AMR file and, on success, uploadAudio sends it with the role and
 * server ids that startTalk stored. Playback uses one lazily made MediaPlayer that every call
 * resets and reuses. The JSONArray overloads are Unity's entry points and turn boolean results
 * into "true" or "false" strings.
 */
package com.zero.manager.speech;

import android.media.AmrInputStream;
import android.media.MediaPlayer;

import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.sy7.UnityUtils;
import com.unity3d.player.UnityPlayer;
import com.zero.define.NativeDefine;
import com.zero.main.BaseManager;
import com.zero.tools.ZLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class SpeechManager extends BaseManager {
    /**
     * Codes placed first in the speechReturn event; ONRESULT reports a transcription and
     * PLAYCOMPLETION the end or failure of playback.
     */
    public static int INIT = 0;
    public static int ONRESULT = 1;
    public static int PLAYCOMPLETION = 2;

    /**
     * Callback codes from the SDK's recording listener; init acts only on CODE_ON_COMPLETION and
     * CODE_ON_TIMEOUT, and the others are ignored.
     */
    final int CODE_ON_START = 10;
    final int CODE_ON_RECORDING = 11;
    final int CODE_ON_COMPLETION = 12;
    final int CODE_ON_FAIL = 13;
    final int CODE_ON_CANCEL = 14;
    final int CODE_ON_TIMEOUT = 15;

    /**
     * Stays null until the first startTalk sets it to empty, so getResultString can hand Unity
     * null before any recording.
     */
    private String resultsText;
    private MediaPlayer mp;
    private String mRoleId = "";
    private String mServerId = "";

    /**
     * Read when the manager is built, so UnityPlayer.currentActivity must already be set; the file
     * paths below build on voicePath and must stay declared after it.
     */
    private String voicePath = UnityPlayer.currentActivity.getExternalCacheDir() + "/UnityVoice/";
    private String pcmUrl = voicePath + "pcmFile.pcm";
    private String amrUrl = this.voicePath + "amrFile.amr";
    private String wavUrl = this.voicePath + "wavFile.wav";
    private String mp3Url = this.voicePath + "mp3File.mp3";

    // Unity 调用入口：参数为 [roleId, serverId]
    public String startTalk(JSONArray datas) throws JSONException {
        // getString throws JSONException when the array has fewer than two entries; otherwise the
        // result is always "true", since startTalk never returns false.
        if (startTalk(datas.getString(0), datas.getString(1))) {
            return "true";
        }
        return "false";
    }

    public String stopTalk(JSONArray datas) throws JSONException {
        if (stopTalk()) {
            return "true";
        }
        return "false";
    }

    public String cancelTalk(JSONArray datas) throws JSONException {
        if (cancelTalk()) {
            return "true";
        }
        return "false";
    }

    // Unity 调用入口：参数为 [路径, 音量(0-100)]
    public String playVoice(JSONArray datas) throws JSONException {
        // Gives "false" only when playVoice hits an IOException while loading or preparing the
        // file.
        if (playVoice(datas.getString(0), datas.getInt(1))) {
            return "true";
        }
        return "false";
    }

    public String stopVoice(JSONArray datas) throws JSONException {
        if (stopVoice()) {
            return "true";
        }
        return "false";
    }

    public String getResultString(JSONArray datas) throws JSONException {
        // Returns whatever the last transcription stored, which is empty while a new recording is
        // pending or after a failed one.
        return getResultsText();
    }

    public SpeechManager() {
        init();
    }

    /**
     * Registered once, from the constructor, before any recording begins; a timeout is treated the
     * same as completion, so both go on to transcribe amrUrl.
     */
    private void init() {
        SsjjFNParams ssjjFNParams = new SsjjFNParams();
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity,
                "setCallbackRecordVoice",
                ssjjFNParams,
                new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams ssjjFNParams) {
                switch (code) {
                    case CODE_ON_COMPLETION:
                        voice2Text();
                        break;
                    case CODE_ON_TIMEOUT:
                        voice2Text();
                        break;
                }
            }
        });
    }

    // 开始说话 （准备）
    public boolean startTalk(String roleId, String serverId) {
        // Kept for uploadAudio, which runs later from the transcription callback and reads them
        // through getRoleId and getServerId.
        mRoleId = roleId;
        mServerId = serverId;
        // Cleared so that a poll during the new recording does not return the previous result.
        resultsText = "";

        SsjjFNParams ssjjFNParams = new SsjjFNParams();
        ssjjFNParams.add("savePath", amrUrl);
        // Recording is capped at 30000 ms, 30 seconds; no listener is passed here because outcomes
        // come through the one registered in init.
        ssjjFNParams.add("timeOutMs", "30000");

        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity,
                "startRecordVoice",
                ssjjFNParams,
                null);
        return true;
    }

    // 停止录音
    public boolean stopTalk() {
        SsjjFNParams ssjjFNParams = new SsjjFNParams();
        // Transcription does not start here but only when the listener from init sees the
        // completion code.
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity,
                "finishRecordVoice",
                ssjjFNParams,
                null);

        return true;
    }

    // 取消录音
    public boolean cancelTalk() {
        SsjjFNParams ssjjFNParams = new SsjjFNParams();
        // Neither an event nor a transcription follows a cancel in this code, since init's
        // listener ignores the cancel code.
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity,
                "cancelRecordVoice",
                ssjjFNParams,
                null);

        return true;
    }

    public String getResultsText() {
        return resultsText;
    }

    // 语音播放
    public boolean playVoice(final String urlVoice, int volume) {
        // The player is made once and reused; its completion listener resets it and sends [2,0] to
        // Lua.
        if (mp == null) {
            mp = new MediaPlayer();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.reset();
                    speechReturn(PLAYCOMPLETION, 0);
                }
            });
        }

        try {
            // Resetting first returns the player to its idle state, which setDataSource requires,
            // so a playing, finished or stopped player can be reused.
            mp.reset();
            mp.setDataSource(urlVoice);
            mp.prepare();
            // MediaPlayer takes volume from 0.0 to 1.0, so a volume of 50 gives 50 / 100.0f = 0.5
            // on both channels.
            mp.setVolume(volume / 100.0f, volume / 100.0f);
            mp.start();
        } catch (IOException e) {
            // A failed load is reported as [2,1], in the same event slot a finished playback uses.
            speechReturn(PLAYCOMPLETION, 1);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    // 停止播放音频
    public boolean stopVoice() {
        // Returns false when nothing has been played yet or playback already ended; after stop,
        // the next playVoice resets the player.
        if (mp == null || !mp.isPlaying())
            return false;
        mp.stop();
        return true;
    }

    private void pcm2Amr(String pcmpath, String amrpath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(pcmpath);
            AmrInputStream ais = new AmrInputStream(fis);

            File file = new File(amrpath);
            if (file.exists()) {
                file.delete();
            }
            OutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            // These six bytes form the AMR file header "#!AMR\n", which must precede the raw
            // frames that AmrInputStream produces.
            fos.write('#');
            fos.write('!');
            fos.write('A');
            fos.write('M');
            fos.write('R');
            fos.write('\n');
            while (true) {
                int c = ais.read(buffer);
                if (c <= 0)
                    break;
                fos.write(buffer, 0, c);
            }
            fos.flush();
            fos.close();
            ais.close();
        } catch (FileNotFoundException e) {
            ZLogger.Error("pcm转amr发生异常，{0}", e.getMessage());
        } catch (IOException e) {
            ZLogger.Error("pcm转amr发生异常，{0}", e.getMessage());
        }
    }

    private void pcm2mp3(String pcmPath, String mp3Path,SsjjFNListener success){
        // The success listener is called only when the SDK conversion returns code 0; failure and
        // missing support are only logged, so the caller hears nothing in those cases.
        if (SsjjFNSDK.getInstance().isSurportFunc("pcmToMp3")) {
            SsjjFNParams params = new SsjjFNParams();
            params.add("voicePath", pcmPath);
            // Describes the input PCM as mono at 8000 Hz.
            params.add("channelCount", "1");
            params.add("sampleRate", "8000");
            params.add("outputPath", mp3Path);
            SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "pcmToMp3", params, new SsjjFNListener() {
                @Override
                public void onCallback(int code, String msg, SsjjFNParams ssjjFNParams) {
                    if (code != 0) {
                        ZLogger.Error("pcm转换mp3失败:{0}", msg);
                        return;
                    }
                    success.onCallback(0, "", null);
                }
            });
        } else {
            ZLogger.Error("不支持pcmToMp3");
        }
    }

    private void voice2Text() {
        SsjjFNParams ssjjFNParams = new SsjjFNParams();
        // Transcribes the file at amrUrl, the same path startTalk records to, as AMR at 8000 Hz.
        ssjjFNParams.add("voicePath", amrUrl);
        ssjjFNParams.add("format", "amr");
        ssjjFNParams.add("rate", "8000");

        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity,
                "baiduSpeechToText",
                ssjjFNParams,
                new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams ssjjFNParams) {
                        if (code == 0) {
                            // Text defaults to empty when the reply has no text entry; the result
                            // event goes out before the upload starts, so Lua can read the text at
                            // once.
                            resultsText = ssjjFNParams.get("text", "");
                            speechReturn(ONRESULT, 0);

                            // 上传录音
                            uploadAudio(amrUrl);
                        } else {
                            resultsText = "";
                            speechReturn(ONRESULT, 1);
                        }
                    }
                });
    }

    public String getServerId() {
        return mServerId;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public String GetVoicePath() {
        return voicePath;
    }

    public void uploadAudio(String voice) {
        // Needs the ids from startTalk; if the SDK lacks uploadVoice, only a warning is logged and
        // Lua gets no event.
        ZLogger.Warning("uploadAudio,path: {0}", voice);
        String roleId = getRoleId();
        String serverId = getServerId();
        if (SsjjFNSDK.getInstance().isSurportFunc("uploadVoice")) {
            SsjjFNParams params = new SsjjFNParams();
            params.add("roleId", roleId);
            params.add("serverId", serverId);
            params.add("voicePath", voice);
            SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "uploadVoice", params, new SsjjFNListener() {
                @Override
                public void onCallback(int code, String msg, SsjjFNParams ssjjFNParams) {
                    if (code != 0) {
                        // Upload results use code 0; the fourth slot holds the word "error" or
                        // "success" rather than a vcode, and on success the third slot holds the
                        // returned vcode.
                        fnServerReturn(0, 1, msg, "error");
                        ZLogger.Warning("uploadVoice,上传失败:{0}", msg);
                        return;
                    }
                    String vcode = ssjjFNParams.get("vcode");
                    fnServerReturn(0, 0, vcode, "success");
                    ZLogger.Warning("uploadVoice,上传成功,vcode: {0}", vcode);
                }
            });
        }else{
            ZLogger.Warning("不支持uploadVoice方法");
        }
    }

    public String downloadMP3(JSONArray datas) throws JSONException {
        // Takes [serverId, vcode, fileName] and saves under voicePath, so fileName "a.mp3" gives
        // voicePath + "a.mp3"; the return is always "true", the outcome arrives later as an event,
        // and none is sent when the SDK lacks downloadVoice.
        String serverId = datas.getString(0);
        String vcode = datas.getString(1);
        String fileName = datas.getString(2);
        String savePath = GetVoicePath() + fileName;

        if (SsjjFNSDK.getInstance().isSurportFunc("downloadVoice")) {
            SsjjFNParams params = new SsjjFNParams();
            params.add("serverId", serverId);
            params.add("vcode", vcode);
            params.add("savePath", savePath);
            SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "downloadVoice", params, new SsjjFNListener() {
                @Override
                public void onCallback(int code, String msg, SsjjFNParams ssjjFNParams) {
                    if (code == 0) {
                        String path = ssjjFNParams.get("savePath");
                        // Download results use code 2 and echo the requested vcode so Lua can
                        // match them to the request; the path comes from the SDK's reply.
                        fnServerReturn(2, 0, path, vcode);
                    } else {
                        fnServerReturn(2, 1, msg, vcode);
                    }
                }
            });
        }
        return "true";
    }

    /**
     * Sends Lua a four-slot array: a request code, act 0 for success or 1 for failure, a data
     * string and a tag.
     */
    public void fnServerReturn(int code, int act, String data, String vcode) {
        // The values are placed between quotes, their backslashes and quotes escaped. For example,
        // (2, 0, "/a.mp3", "v1") gives [2,0,"/a.mp3","v1"].
        UnityUtils.SendLuaEvent(NativeDefine.EVENT_SPEECH_MANAGER_FN_RETURN, "[" + code + "," + act + "," + "\"" + escape(data) + "\",\"" + escape(vcode) + "\"]");
    }

    // A null value stays "null", as concatenation gives it.
    private static String escape(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public void speechReturn(int code, int act) {
        // For example, speechReturn(ONRESULT, 0) sends [1,0].
        UnityUtils.SendLuaEvent(NativeDefine.EVENT_SPEECH_MANAGER_IFLYTEK_RETURN, "[" + code + "," + act + "]");
    }

    // 音量变化回调
    public void volumeChanged(int actionId) {
        // The action id is sent as plain text, so 3 becomes "3".
        UnityUtils.SendLuaEvent(NativeDefine.EVENT_SPEECH_MANAGER_VOLUME_CHANGED, actionId + "");
    }

    public void checkPermissions(JSONArray datas) throws JSONException {
        SsjjFNParams ssjjFNParams = new SsjjFNParams();
        // Asks the SDK to check RECORD_AUDIO, showing its own request dialog with the title,
        // message and button texts set here.
        ssjjFNParams.put("title", "权限申请");
        ssjjFNParams.put("msg", "求权限弹窗");
        ssjjFNParams.put("btnCancelTxt", "取消");
        ssjjFNParams.put("btnOkTxt", "设置");
        ssjjFNParams.put("permissions", "android.permission.RECORD_AUDIO");
        ssjjFNParams.put("needShowCustomRequestDialog", "true");

        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity,
                "checkPermissions",
                ssjjFNParams,
                new SsjjFNListener() {

                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams params) {
                        // Lua gets only the raw result code, as text.
                        UnityUtils.SendLuaEvent(NativeDefine.EVENT_SPEECH_MANAGER_PERMISSIONS, code + "");
                        if (code != 0 && params != null) {
                            String permissions = params.get("permissions");//返回权限名字
                        }
                    }
                });
    }
}
