package com.nd.up91.biz;

import com.nd.up91.core.base.App;

/** The host Application for the login stack's tests: the core App with no start-up work of its own. */
public class AccountTestApp extends App {
    @Override
    protected void afterCreate() {
    }

    @Override
    protected void beforeExit() {
    }
}
