package com.nd.up91.data;

import com.nd.up91.base.Config;
import com.nd.up91.core.base.App;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.sdcard.SdCardStatus;

import java.io.File;

/**
 * Does what EduPlatformApp.afterCreate does for the data layer, for tests run before the
 * exercise module (which EduPlatformApp also calls) is in the build.
 */
public class DataTestApp extends App {
    @Override
    protected void afterCreate() {
        SdCardStatus.init(this, ".EduPlatformApp");
        Config.init(getCacheDir().getPath() + File.separator);
        NetStateManager.init(this);
    }

    @Override
    protected void beforeExit() {
        NetStateManager.onExit(this);
    }
}
