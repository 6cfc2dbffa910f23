/*
 * Application subclass that publishes itself as a static singleton and owns the shared ImageLoader
 * field.
 */
package com.mivorio.dev672710.app704622;

import android.app.Application;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    // One loader for the whole app; ImageLoader.getInstance hands it out.
    ImageLoader imageLoader;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
    }
}
