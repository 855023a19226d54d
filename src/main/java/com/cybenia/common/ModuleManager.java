/*
 * Holds at most one module per concrete class in a HashMap, keyed by the exact runtime class, and
 * passes init and destroy on to every registered module. HashMap iteration has no defined order,
 * so modules are initialised and destroyed in an order unrelated to registration.
 */
package com.cybenia.common;

import android.content.Context;

import com.cybenia.base.IModule;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块管理类
 * 负责模块的注册、初始化和管理
 */
public class ModuleManager {

    private final Map<Class<? extends IModule>, IModule> modules = new HashMap<>();
    private final ConfigManager configManager;

    public ModuleManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    /**
     * 注册模块
     * @param module 模块实例
     */
    public void registerModule(IModule module) {
        Class<? extends IModule> moduleClass = module.getClass();

        // The first registration of a class wins; a later instance of the same class is dropped,
        // not swapped in.
        if (modules.containsKey(moduleClass)) {
            // 模块已注册，跳过
            return;
        }

        modules.put(moduleClass, module);
    }

    /**
     * 获取模块实例
     * @param clazz 模块类
     * @return 模块实例
     */
    @SuppressWarnings("unchecked")
    public <T extends IModule> T getModule(Class<T> clazz) {
        // Lookup uses the exact key, so a module registered as a subclass is not returned for its
        // superclass. The cast matches because each key is its value's own class.
        return (T) modules.get(clazz);
    }

    /**
     * 初始化所有模块
     * @param context 上下文
     */
    public void initAllModules(Context context) {
        for (IModule module : modules.values()) {
            module.init(context);
        }
    }

    /**
     * 销毁所有模块
     */
    public void destroyAllModules() {
        for (IModule module : modules.values()) {
            module.destroy();
        }
        // Clearing after destroy makes later getModule calls return null until modules are
        // registered again.
        modules.clear();
    }
}
