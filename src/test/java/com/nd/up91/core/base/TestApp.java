package com.nd.up91.core.base;

/**
 * The App the core tests run under, with no set-up of its own.
 */
public class TestApp extends App {

    @Override
    protected void afterCreate() {
    }

    @Override
    protected void beforeExit() {
    }
}
