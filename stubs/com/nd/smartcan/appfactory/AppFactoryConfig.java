// Stand-in for the app factory's configuration, made by its Builder from the application context.
package com.nd.smartcan.appfactory;

import android.content.Context;

/**
 * Stand-in for the app factory's configuration, made by its Builder from the application context.
 */
public class AppFactoryConfig {
    private final Context context;

    private AppFactoryConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public AppFactoryConfig build() {
            return new AppFactoryConfig(context);
        }
    }
}
