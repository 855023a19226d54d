package com.cybenia.common;

/**
 * Handed by MainModule to ModuleManager; it holds no configuration of its own.
 */
public class ConfigManager {
}
