/*
 * Abstract Robolectric base test for factory-backed test cases. Before each test, it feeds a
 * subclass's language and component entries into MockComponentEntryUtil and then runs
 * MockAppFactoryHelper.setUp. A class-level hook first points the helper at the app_factory
 * directory under the test resources.
 */
package com.nd.smartcan.mockbase;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.component.ComponentEntry;

import java.io.File;
import java.util.List;

import junit.framework.Assert;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * RoboElectric测试类基类封装
 * <p>
 * 在测试Case继承此类，RoboElectric则执行setUp和tearDown操作。
 *     子类需要重写setLanuage、addComponentEntry和setComponentEntryList三个基类的抽象方法。
 *     <li>应用工厂所有组件相关配置模拟(com.nd.smartcan.mockbase.MockComponentEntryUtil)</li>
 *     <li>初始化应用工厂之前拷贝assets下面的app_factory目录作为组件配置文件目录</li>
 *  </p>
 */

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public abstract class MockBaseTest {
    public MockBaseTest() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Runs once per class before any setUp, so the helper has a source directory when setUp copies
     * files.
     */
    @BeforeClass
    public static void setCopyFile() throws Exception{
        MockAppFactoryHelper.setSourceDir(new File("./src/test/resources/assets/app_factory"));
    }

    public abstract String setLanuage();

    public abstract ComponentEntry addComponentEntry();

    public abstract List<ComponentEntry> setComponentEntryList();

    @Before
    public void setUp() throws Exception {
        // Routes Robolectric log output to standard output.
        ShadowLog.stream = System.out;
        // The three abstract methods are called before every test, in this order, before the
        // helper initializes the factory.
        MockComponentEntryUtil.instance().setLanguage(setLanuage());
        MockComponentEntryUtil.instance().addComponentEntry(addComponentEntry());
        MockComponentEntryUtil.instance().setComponentEntryList(setComponentEntryList());
        MockAppFactoryHelper.setUp();
    }

    @After
    public void tearDown() throws Exception {
    }

    @Test
    public void testEmpty(){
        Assert.assertFalse(false);
    }
}
