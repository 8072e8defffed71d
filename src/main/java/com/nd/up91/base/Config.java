/*
 * Holds app-wide settings in static fields that are filled once at startup. init reads the bundled
 * JSON asset into those fields and derives API_URL from them. It then passes the server settings
 * to BizConfig, builds APP_ENTITY, reads PACKAGE_ID from the manifest meta-data and stores the
 * cache directory. Other code reads the fields directly, so they keep their defaults until init
 * has run. The package-ID helpers at the end need PACKAGE_ID to be set.
 */
package com.nd.up91.base;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nd.up91.biz.config.BizConfig;
import com.nd.up91.biz.data.entity.AppEntity;
import com.nd.up91.core.base.App;
import com.nd.up91.core.util.Ln;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 存放APP的静态配置.
 *
 */
public class Config {

    public static String RAW_API;
    public static String API_VERSION;
    public static String API_URL;
    public static String UPDATE_API_VERSION;
    public static int APP_ID;
    public static String APP_CLIENT;
    public static String PLAT_CODE;
    public static AppEntity APP_ENTITY;
    public static boolean IS_RELEASE;
    public static boolean IS_TEST;
    public static final String MESSAGE_API_TERMINAL = "2";
    public static String PC;
    public static String QT;
    public static String ORIGIN;
    // 缓存路径
    public static String CACHE_PATH;
    public static String COMMUNICATE_URI;
    public static String RECOMMEND_URI;
    // 登录服务器地址 (UP91 账号服务与 91 登录包服务)
    public static String UP91_SERVER_URL;
    public static String ND91_SERVER_URL;
    /**
     * 本APP的包ID, 从 AndroidManifest 的 meta-data 里读取.
     */
    public static String PACKAGE_ID;
    private static final String PACKAGE_START_TAG = "p";
    private static final String CONFIG_FILE_PATH = "Conf/app.json";

    // ----------------------------平台共享参数------------------------------

    public static String CONSUMER_KEY;
    public static String CONSUMER_SECRET;
    public static String SCOPE;
    public static String QQ_APP_KEY;
    public static String QQ_APP_SECRET;
    public static String QQ_CALLBACK_URI;
    public static String SINA_WEIBO_APP_KEY;
    public static String SINA_WEIBO_APP_SECRET;
    public static String SINA_CALLBACK_URI;
    // 新浪微博 API 地址
    public static String SINA_WEIBO_API_URL;

    // -----------------------------------------------------------------------

    public static void init(String dir) {
        try {
            // 从APP的配置文件里读取APP的版本信息
            InputStream is = App.getApplication().getAssets().open(CONFIG_FILE_PATH);
            initApiConfig(is);
            // Built only after parsing, since it takes APP_ID, APP_CLIENT and PLAT_CODE from the
            // JSON.
            APP_ENTITY = new AppEntity(APP_ID, APP_CLIENT, PLAT_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initCourseConfig();
        // Stored as given; EduPlatformApp passes its cache directory with a trailing separator, so
        // a directory "x" arrives as "x/".
        CACHE_PATH = dir;
    }

    /**
     * 读取配置文件填充静态字段, 并拼出 API_URL.
     *
     */
    private static void initApiConfig(InputStream is) {
        // 从配置文件拿一部分数据过来, 静态字段也会被填充.
        InputStreamReader reader = new InputStreamReader(is);
        // Passing no modifiers removes Gson's default exclusion of static and transient fields, so
        // fromJson below writes the JSON values into Config's static fields. The instance it
        // returns is not kept.
        Gson mGson = new GsonBuilder().excludeFieldsWithModifiers().create();
        mGson.fromJson(reader, Config.class);
        // Example: RAW_API "a" and API_VERSION "v2" give "a/v2", since the separator is "/" on
        // Android.
        API_URL = RAW_API + File.separator + API_VERSION;

        // 配置业务层
        BizConfig.isTest = IS_TEST;
        BizConfig.UP91Config.SERVER_URL = UP91_SERVER_URL;
        BizConfig.ND91LoginConfig.SERVER_URL = ND91_SERVER_URL;

        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private static void initCourseConfig() {
        try {
            ApplicationInfo appInfo = App.getApplication().getPackageManager()
                    .getApplicationInfo(App.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, which raises the
            // NullPointerException caught below. On either failure PACKAGE_ID keeps its earlier
            // value.
            PACKAGE_ID = appInfo.metaData.getString("PACKAGE_ID");
        } catch (PackageManager.NameNotFoundException e) {
            Ln.d("Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Ln.d("Failed to load meta-data, NullPointer: " + e.getMessage());
        }
    }

    // -----------------

    /**
     * 返回去掉首字母后的包ID数字.
     *
     * @return PackageId
     */
    public static int getPackageId() {
        // Drops the first character and parses the rest, so "p123" gives 123. Throws if PACKAGE_ID
        // is null or the remainder is not an integer.
        return Integer.parseInt(PACKAGE_ID.substring(1));
    }

    /**
     * 判断包ID是不是以 p 开头.
     *
     * @return true/false 真假
     */
    public static boolean isPac() {
        // Throws NullPointerException if the meta-data lookup left PACKAGE_ID null.
        return PACKAGE_ID.startsWith(PACKAGE_START_TAG);
    }
}
