/*
 * Application subclass that sets up the platform's modules at startup and shuts two of them down
 * on exit. afterCreate records the instance, loads Config, then passes Config values to the
 * exercise, account, course and SDK modules before starting network monitoring. beforeExit stops
 * network monitoring and the exercise manager.
 */
package com.nd.up91.base;

import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.nd.android.lesson.service.api.a.CourseServiceApi;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.up91.core.base.App;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.sdcard.SdCardStatus;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.hy.up91.sdk.config.Up91Config;
import com.up91.android.exercise.base.ExerciseConfig;

import java.io.File;

/**
 * 职教虚拟平台APP类
 *
 */
public class EduPlatformApp extends App {
    private static EduPlatformApp sApp;

    /**
     * Returns null until afterCreate has run.
     */
    public static EduPlatformApp getInstance() {
        return sApp;
    }

    public static final String CACHE_DIR_NAME = ".EduPlatformApp";

    @Override
    protected void afterCreate() {
        // Set before any module setup, so getInstance returns this instance from here on.
        sApp = this;

        SdCardStatus.init(this, CACHE_DIR_NAME);
        // Must run before the lines below, which read RAW_API, PLAT_CODE, APP_ID and the other
        // fields that Config.init fills from the asset. A cache directory "x" is passed as "x/".
        Config.init(getCacheDir().getPath() + File.separator);
        // 其他模块的框架: hermes 的应用上下文, 练习模块、账号服务与课程服务的服务器设置、练习模块的数据表与图片加载
        AppContextUtil.setContext(this);
        ExerciseConfig.init(this, Config.RAW_API, Config.PLAT_CODE);
        AuthProvider.API_URL = Config.RAW_API;
        CourseServiceApi.API_URL = Config.RAW_API;
        Up91Config.init(Config.APP_ID, Config.APP_CLIENT, Config.PLAT_CODE, Config.IS_TEST);

        NetStateManager.init(this);
    }

    @Override
    protected void beforeExit() {
        NetStateManager.onExit(this);
        ExerciseManager.onExit();
    }

}
