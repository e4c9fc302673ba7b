/*
 * Application subclass whose onCreate does nothing beyond the platform default.
 */
package com.cytavel.munthakhab;

import android.app.Application;

public class MunthakhabApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
