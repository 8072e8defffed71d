// Stand-in for the maker's hermes frame (not served): one unit of work a screen posts to run off
// the main thread (see HermesActivity/HermesFragment.postAction).
package com.nd.hy.android.hermes.frame.action;

public interface Action<T> {
    T execute() throws Exception;
}
