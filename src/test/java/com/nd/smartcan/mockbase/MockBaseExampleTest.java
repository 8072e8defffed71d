package com.nd.smartcan.mockbase;

import com.nd.smartcan.appfactory.component.ComponentEntry;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Example of the mockbase base class: a test case names its language and components, and the base
 * class sets up the app factory with them before each test (here, before the base class's own test).
 */
public class MockBaseExampleTest extends MockBaseTest {

    @Override
    public String setLanuage() {
        return "zh-CN";
    }

    @Override
    public ComponentEntry addComponentEntry() {
        return new ComponentEntry("com.nd.social", "flashchat", "", Arrays.asList("native-android"));
    }

    @Override
    public List<ComponentEntry> setComponentEntryList() {
        return Collections.emptyList();
    }
}
