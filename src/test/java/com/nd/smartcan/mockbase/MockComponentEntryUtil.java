/*
 * Holds one language and a de-duplicated list of component entries that tests fill in. Both live
 * in a static instance, so they carry over between tests in the same process.
 */
package com.nd.smartcan.mockbase;

import com.nd.smartcan.appfactory.component.ComponentEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用工厂组件配置模拟：测试用例通过 MockBaseTest 的三个抽象方法填入语言与组件列表。
 */
public class MockComponentEntryUtil {
    private static final MockComponentEntryUtil INSTANCE = new MockComponentEntryUtil();

    private String language;
    /**
     * Only grows: nothing here removes entries, and getComponentEntryList hands out this same
     * list.
     */
    private final List<ComponentEntry> componentEntryList = new ArrayList<>();

    public static MockComponentEntryUtil instance() {
        return INSTANCE;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public void addComponentEntry(ComponentEntry entry) {
        // Null entries are skipped and an entry equal to one already held is dropped, so adding it
        // twice keeps one.
        if (entry != null && !componentEntryList.contains(entry)) {
            componentEntryList.add(entry);
        }
    }

    /**
     * Appends to the current list rather than replacing it; null does nothing.
     */
    public void setComponentEntryList(List<ComponentEntry> entries) {
        if (entries != null) {
            for (ComponentEntry entry : entries) {
                addComponentEntry(entry);
            }
        }
    }

    public List<ComponentEntry> getComponentEntryList() {
        return componentEntryList;
    }
}
