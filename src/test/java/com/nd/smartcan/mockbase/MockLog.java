/*
 * Log strategy for tests that prints debug and error lines to standard output, prefixed D/ or E/
 * and the tag, e.g. D/net: sent.
 */
package com.nd.smartcan.mockbase;

import com.nd.smartcan.commons.util.logger.ILogStrategy;

/**
 * 测试时的日志输出：写到标准输出。
 */
public class MockLog implements ILogStrategy {

    @Override
    public void d(String tag, String msg) {
        System.out.println("D/" + tag + ": " + msg);
    }

    @Override
    public void e(String tag, String msg) {
        System.out.println("E/" + tag + ": " + msg);
    }
}
