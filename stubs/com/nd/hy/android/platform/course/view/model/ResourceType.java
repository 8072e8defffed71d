// Stand-in for the maker's course platform (a host program, not served): kinds of resource the study
// screen opens.
package com.nd.hy.android.platform.course.view.model;

public enum ResourceType {
    VIDEO, DOCUMENT, LIVE
}
