package com.nd.smartcan.commons.util.logger;

/**
 * Stand-in for the SDP commons logger's output strategy.
 */
public interface ILogStrategy {
    void d(String tag, String msg);

    void e(String tag, String msg);
}
