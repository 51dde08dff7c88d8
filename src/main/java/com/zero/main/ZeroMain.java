/*
 * Builds the bridge between the host activity and a fixed set of managers: the constructor
 * registers each manager class with BaseManager's registry, and each lifecycle callback is
 * forwarded to every registered manager. callByJson lets callers invoke a manager method by name
 * with a JSON array of arguments and always answers with a string. The registry lives in
 * BaseManager, so every call here depends on the constructor having run first.
 */
package com.zero.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sy7.IZeroMain;
import com.zero.manager.background.BackgroundManager;
import com.zero.manager.chushou.ChushouManager;
import com.zero.manager.immersion.ImmersionManager;
import com.zero.manager.log.LogManager;
import com.zero.manager.sdk.SdkManager;
import com.zero.manager.share.ShareManager;
import com.zero.manager.shipin.ShipinManager;
import com.zero.manager.speech.SpeechManager;
import com.zero.manager.touxiang.TouxiangManager;
import com.zero.manager.utils.UtilsManager;
import com.zero.tools.ZLogger;

import org.json.JSONArray;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ZeroMain implements IZeroMain {

	/**
	 * Holds the manager classes in the order they are handed to BaseManager.addSubManager.
	 */
	private Class<BaseManager>[] managerList;
	
	public ZeroMain() {
		
		managerList = new Class[] {
				ChushouManager.class,
				ImmersionManager.class,
				LogManager.class,
				SdkManager.class,
				ShareManager.class,
				ShipinManager.class,
				SpeechManager.class,
				TouxiangManager.class,
				UtilsManager.class,
				BackgroundManager.class,
		};
		// The registry is held by BaseManager rather than by this object, so it is emptied first
		// to leave exactly the classes listed above registered.
		BaseManager.clearAllSubManagers();
		for(Class<BaseManager> managerClass : managerList) {
			BaseManager.addSubManager(managerClass);
		}
	}


    /**
     * Resolves "Name.method" by passing the part before the dot to BaseManager.getSubManager, then
     * calls that object's declared method of that name taking one JSONArray. For
     * "X.getApplicationStatus" with a null or blank argsJson, arr[0] is "X", funcName is
     * "getApplicationStatus", and the method receives an empty array.
     */
    public String callByJson(String classMethodName, String argsJson) {
        JSONArray args;
        try {
            if (argsJson == null || argsJson.trim().compareTo("") == 0) {
                args = new JSONArray();
            } else {
                args = new JSONArray(argsJson);
            }
            
			Object obj = this;
			String funcName = classMethodName;
			// Without a dot the lookup runs on this object, and split keeps only the first two
			// segments, so "A.b.c" calls method "b".
			if (classMethodName.contains(".")) {
				String[] arr = classMethodName.split("\\.");
				obj = BaseManager.getSubManager(arr[0]);
				funcName = arr[1];
			}
			
			// getDeclaredMethod sees only methods declared on the manager's own class with exactly
			// a JSONArray parameter, so inherited or differently typed methods raise
			// NoSuchMethodException and fall into the catch.
			Method method = obj.getClass().getDeclaredMethod(funcName,JSONArray.class);
			Object ret = method.invoke(obj,args);
			if (ret != null) {
				return ret.toString();
			}
        } catch (Exception e) {
            // An exception thrown inside the target arrives wrapped in InvocationTargetException.
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            ZLogger.Error("callByJson调用异常 classMethodName={0} argsJson={1}",
            		classMethodName,
                    argsJson);
			
            ZLogger.Error("callByJson调用异常 exception={0}", cause.getMessage());
            // Failures are marked with a leading "!!" so callers can tell them from results; a
            // null message yields "!!null".
            return "!!" + cause.getMessage();
        }
        // Reached when the target returns null or is void, such as the watch and record calls,
        // which report later through events.
        return "";
    }
    
	/**
	 * Each lifecycle method visits every registered manager, in whatever order
	 * BaseManager.getAllSubManagers returns them.
	 */
	public void start(Bundle savedInstanceState) {
		for(BaseManager manager : BaseManager.getAllSubManagers()) {
			manager.start(savedInstanceState);
		}	
	}	
	
	public void onNewIntent(Intent intent) {
		for(BaseManager manager : BaseManager.getAllSubManagers()) {
			manager.onNewIntent(intent);
		}	
	}	
	
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		for(BaseManager manager : BaseManager.getAllSubManagers()) {
			manager.onActivityResult(requestCode,resultCode,data);
		}	
	}
	
	public void onSaveInstanceState (Bundle outState) {
		for(BaseManager manager : BaseManager.getAllSubManagers()) {
			manager.onSaveInstanceState(outState);
		}	
	}
	
	public void onStart () {
		for(BaseManager manager : BaseManager.getAllSubManagers()) {
			manager.onStart();
		}	
	}
	
	public void onRestart () {
		for(BaseManager manager : BaseManager.getAllSubManagers()) {
			manager.onRestart();
		}	
	}
	
	public void onResume () {
		for(BaseManager manager : BaseManager.getAllSubManagers()) {
			manager.onResume();
		}	
	}
	
	public void onPause () {
		for(BaseManager manager : BaseManager.getAllSubManagers()) {
			manager.onPause();
		}	
	}
	
	public void onStop () {
		for(BaseManager manager : BaseManager.getAllSubManagers()) {
			manager.onStop();
		}	
	}
	
	public void onDestroy () {
		for(BaseManager manager : BaseManager.getAllSubManagers()) {
			manager.onDestroy();
		}	
	}
	
    /**
     * The three dispatch hooks pass the caller's ret through unchanged and do not consult the
     * managers.
     */
    public  boolean dispatchGenericMotionEvent (MotionEvent motionEvent,boolean ret) {
        return ret;
    }
	
    public  boolean dispatchKeyEvent (KeyEvent event,boolean ret) {
        return ret;
    }
	
    public  boolean onGenericMotionEvent (MotionEvent motionEvent,boolean ret){
        return ret;
    }
}
