/*
 * Reports the private dirty memory of the current process in megabytes by asking ActivityManager
 * for this process's memory info.
 */
package com.zero.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

public class Memory {

    public static float getMemory(Activity activity) {
        int dwMemory = 0;
        try {
            int curProcessId = android.os.Process.myPid();

            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

            Debug.MemoryInfo[] memoryInfo=activityManager.getProcessMemoryInfo(new int[]{curProcessId});//获取应用程序的内存
            dwMemory=memoryInfo[0].getTotalPrivateDirty();
        } catch (Exception e) {
        }
        // getTotalPrivateDirty is in kilobytes, so 51200 becomes 50.0; any exception leaves 0 and
        // gives 0.0.
        float memory = dwMemory/1024f;
        return memory;
    }


}
