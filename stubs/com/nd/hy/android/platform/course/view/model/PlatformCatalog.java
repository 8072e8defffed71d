// Stand-in for the maker's course platform (a host program, not served): a catalog node, its child
// catalogs and its own resources.
package com.nd.hy.android.platform.course.view.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlatformCatalog implements Serializable {
    private final String title;
    private final List<PlatformCatalog> children = new ArrayList<>();
    private final List<PlatformResource> platformResources = new ArrayList<>();
    private final ExData exData = new ExData();

    public PlatformCatalog(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<PlatformCatalog> getChildren() {
        return children;
    }

    public List<PlatformResource> getPlatformResources() {
        return platformResources;
    }

    public ExData getExData() {
        return exData;
    }
}
