/*
 * A manager with no hooks of its own. Registering it only makes the name LogManager resolvable in
 * the registry.
 */
package com.zero.manager.log;

import com.zero.main.BaseManager;

public class LogManager extends BaseManager {
}
