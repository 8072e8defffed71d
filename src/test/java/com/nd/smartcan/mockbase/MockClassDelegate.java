/*
 * Handles application lifecycle events for tests. onCreate, outside the IM second process, creates
 * an AppDelegate, starts UCManager on a background thread and initializes AppfactoryMock. The
 * entry list used is the one keyed by the current environment, or null when none matches.
 * onTerminate destroys the factory and releases the delegate. onConfigurationChanged forwards the
 * new configuration to ProtocolUtils.
 */
package com.nd.smartcan.mockbase;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.module.improc.ImProcUtils;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.delegate.IAppCertificate;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.frame.AppDelegate;

import java.util.HashMap;
import java.util.List;

/**
 * Application委托类
 */
public class MockClassDelegate {
    /**
     * Set only by onCreate outside the IM second process. onTerminate dereferences it, so that
     * onCreate must have run first.
     */
    private static AppDelegate mAppDelegate;
    private static final String TAG = "ContainerApplication";
    private static Handler mHandler = new Handler();

    public MockClassDelegate() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void onCreate(Application application, IAppCertificate appCertificate, HashMap<String, List<ComponentEntry>> componentEntries) {
        boolean isCurProcBelongToIMSecondProc = ImProcUtils.isCurProcBelongToIMSecondProc(application);
        Log.w(TAG, "当前进程是否属于 isCurProcBelongToIMSecondProc  " + isCurProcBelongToIMSecondProc);

        //IM第二进程中，不进行下列初始化
        if (!isCurProcBelongToIMSecondProc) {
            mAppDelegate = new AppDelegate(application, false);
            afterCreate(application,componentEntries);
        }

    }

    private static void afterCreate( Context context,HashMap<String, List<ComponentEntry>> componentEntries) {

        // UCManager.getInstance runs concurrently with the factory initialization below; nothing
        // waits for it.
        new Thread(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                UCManager.getInstance();
            }
        }).start();

        //新应用工厂初始化
        AppFactoryConfig appFactoryConfig = new AppFactoryConfig.Builder(context).build();
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
        // The environment comes from the stored local_config preference, falling back to
        // ProtocolUtils.getLocalConfig when that is empty.
        String currentEnv = sharedPreferencesUtil.getString("local_config");

        if (TextUtils.isEmpty(currentEnv)) {
            currentEnv = ProtocolUtils.getLocalConfig();
        }

        Log.i(TAG, "currentEnv = " + currentEnv);
        // Example: with the map {"dev": [a, b]}, environment "dev" passes [a, b] to
        // AppfactoryMock.init. Environment "prod", an empty list or a null map all fall through to
        // the init with null.
        if (!TextUtils.isEmpty(currentEnv)) {
            if (componentEntries != null) {
                List<ComponentEntry> componentEntryList = componentEntries.get(currentEnv);
                Log.i(TAG, "componentEntries is null : " + (componentEntryList == null));
                if (componentEntryList != null && componentEntryList.size() > 0) {
                    Log.i(TAG, "执行新应用工厂初始化方法，从map中获取配置项");
                    AppfactoryMock.init(appFactoryConfig, componentEntryList);
                    return;
                }
            }
        }

        Log.i(TAG, "执行原应用工厂初始化方法，从json中获取配置项");
        AppfactoryMock.init(appFactoryConfig, null);
    }

    public static void onTerminate() {
        AppFactory.instance().onDestroy();
        mAppDelegate.release();
    }

    public static void onLowMemory() {
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        ProtocolUtils.configurationLocalChange(newConfig);
    }
}
