/*
 * Action whose execute returns the string result of the provider's client auth call, with no
 * inputs.
 */
package com.nd.hy.up91.sdk.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.up91.sdk.provider.UP91Provider;

public class ClientAuthAction implements Action<String> {

    @Override
    public String execute() throws Exception {
        return UP91Provider.INSTANCE.clientAuth();
    }
}
