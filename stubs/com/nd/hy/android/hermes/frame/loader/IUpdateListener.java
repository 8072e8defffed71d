// Stand-in for the maker's hermes frame (not served): receives a loader's data each time it loads.
package com.nd.hy.android.hermes.frame.loader;

public interface IUpdateListener<T> {
    void onUpdate(T data);
}
