// Stand-in for the maker's course platform (a host program, not served): one resource (video, document,
// live) of the course catalog.
package com.nd.hy.android.platform.course.view.model;

import java.io.Serializable;

public class PlatformResource implements Serializable {
    private final String resourceId;
    private final String title;
    private final ResourceType type;
    private final ExData exData = new ExData();

    public PlatformResource(String resourceId, String title, ResourceType type) {
        this.resourceId = resourceId;
        this.title = title;
        this.type = type;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getTitle() {
        return title;
    }

    public ResourceType getType() {
        return type;
    }

    public ExData getExData() {
        return exData;
    }
}
