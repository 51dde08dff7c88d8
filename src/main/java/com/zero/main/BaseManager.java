/*
 * A base class for managers and a static registry of their instances. addSubManager builds a class
 * through its no-argument constructor and files the instance under its simple name, so two classes
 * with the same simple name in different packages replace each other. The LinkedHashMap keeps the
 * order in which managers were registered.
 */
package com.zero.main;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A manager gets the Activity callbacks that ZeroMain forwards; each hook does nothing unless the
 * manager overrides it. The registry keys each manager by its class's simple name, the name that
 * Lua's "Manager.method" calls use.
 */
public class BaseManager {

	private static final Map<String, BaseManager> subManagers = new LinkedHashMap<>();

	public static void clearAllSubManagers() {
		subManagers.clear();
	}

	public static void addSubManager(Class<? extends BaseManager> managerClass) {
		try {
			// newInstance needs an accessible no-argument constructor. Any failure is rethrown
			// unchecked, with the class named in the message.
			subManagers.put(managerClass.getSimpleName(), managerClass.newInstance());
		} catch (Exception e) {
			throw new RuntimeException("addSubManager " + managerClass.getName(), e);
		}
	}

	/**
	 * Returns null when no manager was registered under that name.
	 */
	public static BaseManager getSubManager(String name) {
		return subManagers.get(name);
	}

	// In the order of registration.
	public static List<BaseManager> getAllSubManagers() {
		// Returns a copy, so a caller can loop over it while the registry changes.
		return new ArrayList<>(subManagers.values());
	}

	public void start(Bundle savedInstanceState) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
