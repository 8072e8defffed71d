// Stand-in for the SDP app factory.
package com.nd.smartcan.appfactory;

import com.nd.smartcan.appfactory.businessInterface.IJsonListCreator;
import com.nd.smartcan.appfactory.component.ComponentEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDP app factory: a singleton that, on init, takes the app's components either
 * from the list given or from the generated list class (appfactory.generate.Components), and
 * keeps them until onDestroy.
 */
public class AppFactory {
    static final String GENERATED_LIST = "com.nd.smartcan.appfactory.generate.Components";
    private static final AppFactory INSTANCE = new AppFactory();

    private AppFactoryConfig config;
    private List<ComponentEntry> components = Collections.emptyList();

    public static AppFactory instance() {
        return INSTANCE;
    }

    public boolean isInited() {
        return config != null;
    }

    public void init(AppFactoryConfig config) {
        init(config, null);
    }

    /** With no entries given, the generated component list is read. */
    @SuppressWarnings("unchecked")
    public void init(AppFactoryConfig config, List<ComponentEntry> entries) {
        if (entries == null) {
            entries = new ArrayList<>();
            try {
                IJsonListCreator creator = (IJsonListCreator) Class.forName(GENERATED_LIST).newInstance();
                for (Object o : creator.createList()) {
                    entries.add(ComponentEntry.fromMap((Map<String, Object>) o));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no generated component list", e);
            }
        }
        this.components = entries;
        this.config = config;
    }

    public List<ComponentEntry> getComponents() {
        return components;
    }

    public AppFactoryConfig getConfig() {
        return config;
    }

    public void onDestroy() {
        config = null;
        components = Collections.emptyList();
    }
}
