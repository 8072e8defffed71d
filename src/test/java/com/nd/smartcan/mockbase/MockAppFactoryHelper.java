/*
 * Prepares app factory configuration for Robolectric tests. setUp copies a configured source
 * directory into four build asset directories and marks external storage as mounted. It then
 * installs MockLog as the logger and initializes either the real AppFactory or AppfactoryMock with
 * entries from MockComponentEntryUtil. setSourceDir must be called before setUp for any copying to
 * happen, and tearDown deletes the copies again.
 */
package com.nd.smartcan.mockbase;

import android.app.Application;
import android.content.Context;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * 应用工厂后台获取组件配置项模拟工具类
 * <p>
 *   通过配置的MockAppfactory远程配置文件资源目录，拷贝至当前测试路径下app_factory。
 * </p>
 */
public class MockAppFactoryHelper {
    /**
     * Null until setSourceDir is called. While it is null, setUp and tearDown skip all file
     * copying and deleting.
     */
    private static File sourceFileDir = null;
    /**
     * Relative paths, resolved against the process working directory.
     */
    private static File destDebugFileDir = new File("./build/intermediates/bundles/debug/assets/app_factory");
    private static File destReleaseFileDir = new File("./build/intermediates/bundles/release/assets/app_factory");
    private static File destDebugFileDir1 = new File("./build/intermediates/assets/debug/app_factory");
    private static File destReleaseFileDir1 = new File("./build/intermediates/assets/release/app_factory");

    public MockAppFactoryHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void setSourceDir(File source){
        sourceFileDir = source;
    }

    public static void setSourceDir(File source, File debugDestFileDir, File releaseDestFileDir){
        sourceFileDir = source;
    }

    /**
     * 初始化
     * @throws Exception
     */
    public static void setUp() throws Exception{
        setUp(false);
    }

    /**
     * 初始化，并提供是否使用原生的新应用工厂的初始化方法，来获取对应的配置项
     * @throws Exception
     */
    public static void setUp(boolean needOriginal) throws Exception {
        // Once AppFactory reports itself initialized, later calls return here and do nothing.
        if(AppFactory.instance().isInited()){
            return;
        }
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        if(sourceFileDir != null && sourceFileDir.exists() && sourceFileDir.isDirectory()){
            // A destination that already exists is left as it is, so copies from an earlier run
            // are not refreshed until tearDown removes them.
            if( destDebugFileDir != null && ! destDebugFileDir.exists()){
                FileUtils.copyDirectory(sourceFileDir, destDebugFileDir);
            }
            if(destReleaseFileDir != null && ! destReleaseFileDir.exists()){
                FileUtils.copyDirectory(sourceFileDir, destReleaseFileDir);
            }
            if(destDebugFileDir1 != null && ! destDebugFileDir1.exists()){
                FileUtils.copyDirectory(sourceFileDir, destDebugFileDir1);
            }
            if(destReleaseFileDir1 != null && ! destReleaseFileDir1.exists()){
                FileUtils.copyDirectory(sourceFileDir, destReleaseFileDir1);
            }
            // Waits one second after copying, before the factory is initialized.
            Thread.sleep(1000);
        }

        Application app = RuntimeEnvironment.getApplication();
        List<ComponentEntry> componentEntries = MockComponentEntryUtil.instance().getComponentEntryList();
        Logger.setStrategy(new MockLog());
        Context context = app.getApplicationContext();
        // When true, calls the real AppFactory.init with no entry list. When false, passes the
        // entries collected from MockComponentEntryUtil to AppfactoryMock.init.
        if(needOriginal){
            AppFactory.instance().init(new AppFactoryConfig.Builder(context).build());
        }else{
            AppfactoryMock.init(new AppFactoryConfig.Builder(context).build(), componentEntries);
        }
    }

    public static void tearDown() throws IOException{
        tearDown(false);
    }

    /**
     * Removes all four copies when a source directory is set. AppFactory is destroyed only when
     * needOriginal is true, matching the real init chosen in setUp.
     */
    public static void tearDown(boolean needOriginal) throws IOException{
        if(sourceFileDir != null && sourceFileDir.exists() && sourceFileDir.isDirectory()){
            if( destDebugFileDir != null && destDebugFileDir.exists()){
                FileUtils.deleteDirectory(destDebugFileDir);
            }
            if(destReleaseFileDir != null && destReleaseFileDir.exists()){
                FileUtils.deleteDirectory(destReleaseFileDir);
            }
            if(destDebugFileDir1 != null && destDebugFileDir1.exists()){
                FileUtils.deleteDirectory(destDebugFileDir1);
            }
            if(destReleaseFileDir1 != null && destReleaseFileDir1.exists()){
                FileUtils.deleteDirectory(destReleaseFileDir1);
            }
        }
        if(needOriginal){
            AppFactory.instance().onDestroy();
        }
    }

    /**
     * Removes only the two copies under the bundles paths; the two under
     * build/intermediates/assets remain.
     */
    public static void deleteAllCopyDir() throws IOException{
        if(sourceFileDir!=null && sourceFileDir.exists() && sourceFileDir.isDirectory()){
            if( destDebugFileDir!=null && destDebugFileDir.exists()){
                FileUtils.deleteDirectory(destDebugFileDir);
            }
            if(destReleaseFileDir!=null && destReleaseFileDir.exists()){
                FileUtils.deleteDirectory(destReleaseFileDir);
            }
        }
    }
}
