/*
 * Process-wide singleton that reads feature switches through ConfigReader and builds the
 * ad-revenue and data-report modules with the adapters those switches select. It registers both
 * modules with a ModuleManager and then initialises them all. Call init(context) before
 * getAdModule or getDataReportModule, which return null until their modules are registered;
 * destroy tears everything down again.
 */
package com.cybenia.common;

import android.content.Context;

import com.cybenia.admonetize.ToponAutoApi;
import com.cybenia.base.tools.parmas.ConfigKey;
import app.analytics.tracker.FirebaseTracker;
import app.analytics.tracker.AppsFlyerTracker;
import com.cybenia.modules.adrevenue.AdModule;
import com.cybenia.modules.adrevenue.EmptyModule;
import com.cybenia.modules.adrevenue.adapter.IAdRevenueAdapter;
import com.cybenia.modules.datareport.DataReportModule;
import app.sdk.advert.AdvertListener;
import com.cybenia.common.util.futils.FLogger;
import app.sdk.util.ConfigReader;

/**
 * 主模块类
 * 作为各子模块的入口
 */
public class MainModule {
    private static volatile MainModule instance;
    private final ConfigManager configManager;
    private final ModuleManager moduleManager;

    /**
     * Both flags stay false until init runs, and then mirror the configuration read there.
     */
    public boolean enableAd = false;
    public boolean enableDataReport = false;


    private MainModule() {
        this.configManager = new ConfigManager();
        this.moduleManager = new ModuleManager(configManager);
    }

    /**
     * A second call builds new module objects, but ModuleManager keeps the first instance of each
     * class. The new objects' adapters are therefore dropped, while the kept modules are
     * initialised again.
     */
    public void init(Context context) {
        // 初始化广告收益模块
        enableAd = ConfigReader.getBoolean(context, ConfigKey.ENABLE_ADREVENUE, false);
        AdModule adModule = new AdModule();
        if (enableAd) {
            // Anything thrown while building or registering the Topon adapter, Errors included,
            // falls back to an EmptyModule under "empty", so an AdModule is registered in every
            // case.
            try {
                IAdRevenueAdapter adapter = new ToponAutoApi();
                adModule.registerAdapter("topon", adapter);
            } catch (Throwable t) {
                FLogger.d("ToponAutoApi 初始化失败，使用空实现替代"+t.toString());
                IAdRevenueAdapter adapter = new EmptyModule();
                adModule.registerAdapter("empty", adapter);
            }
        } else {
            IAdRevenueAdapter adapter = new EmptyModule();
            adModule.registerAdapter("empty", adapter);
        }
        moduleManager.registerModule(adModule);
        // 初始化数据报告模块
        enableDataReport = ConfigReader.getBoolean(context, ConfigKey.ADVERT_REPORT_SWITCH, false);
        if (enableDataReport) {
            DataReportModule reportModule = new DataReportModule();
            boolean enableFirebase = ConfigReader.getBoolean(context, ConfigKey.ENABLE_DATA_REPORT_FIREBASE, false);
            if(enableFirebase){
                AdvertListener adapter = FirebaseTracker.getInstance();
                reportModule.registerAdapter("firebase", adapter);
                // This registers reportModule early. The later call at the end of the branch is
                // then skipped because the class is already present, and since it is the same
                // object, adapters added in between still reach the registered module.
                moduleManager.registerModule(reportModule);
            }else{
                reportModule.registerAdapter("firebase", new com.cybenia.modules.datareport.EmptyModule());
            }


            // The AppsFlyer adapter is added whenever reporting is on, whatever the Firebase
            // switch says.
            AdvertListener adapter = AppsFlyerTracker.getInstance();
            reportModule.registerAdapter("appsflyer", adapter);

            moduleManager.registerModule(reportModule);
        }else{
            // With reporting off, a DataReportModule with no adapters is still registered, so
            // getDataReportModule returns non-null after init.
            DataReportModule reportModule = new DataReportModule();
            moduleManager.registerModule(reportModule);
        }


        // 初始化所有模块
        moduleManager.initAllModules(context);
    }

    /**
     * 获取 MainModule 实例
     */
    public static synchronized MainModule getInstance() {
        // synchronized makes the check and the creation atomic, so concurrent first calls share
        // one instance.
        if (instance == null) {
            instance = new MainModule();
        }
        return instance;
    }

    /**
     * 获取广告收益模块
     */
    public AdModule getAdModule() {
        return moduleManager.getModule(AdModule.class);
    }

    /**
     * 获取数据报告模块
     */
    public DataReportModule getDataReportModule() {
        return moduleManager.getModule(DataReportModule.class);
    }

    /**
     * 销毁所有模块
     */
    public void destroy() {
        moduleManager.destroyAllModules();
    }

}
