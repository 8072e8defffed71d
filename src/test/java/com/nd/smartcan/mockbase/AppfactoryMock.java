/*
 * Initialises the AppFactory singleton for tests, passing a component list only when one is given.
 */
package com.nd.smartcan.mockbase;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.component.ComponentEntry;

import java.util.List;

/**
 * 以模拟的组件列表初始化应用工厂；列表为 null 或为空时读取应用生成的组件列表。
 */
public class AppfactoryMock {

    public static void init(AppFactoryConfig config, List<ComponentEntry> componentEntries) {
        if (componentEntries == null || componentEntries.isEmpty()) {
            // Null and empty lists both take the one-argument init, so init(config, entries) never
            // gets an empty list.
            AppFactory.instance().init(config);
        } else {
            AppFactory.instance().init(config, componentEntries);
        }
    }
}
