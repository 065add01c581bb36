// Stand-in for the maker's library (com.amber.lib): holds the Application and the server domains.
package com.amber.lib.config;

import android.app.Application;
import android.content.Context;

import com.amber.lib.config.domain.TopSmartDomainConfig;

public class GlobalConfig {

    private static final GlobalConfig INSTANCE = new GlobalConfig();

    private volatile Application application;
    private volatile TopSmartDomainConfig domainConfig;

    private GlobalConfig() {
    }

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    /** The Application given to init, or null before init. */
    public Context getGlobalContext() {
        return application;
    }

    public void setDomainConfig(TopSmartDomainConfig domainConfig) {
        this.domainConfig = domainConfig;
    }

    public TopSmartDomainConfig getDomainConfig() {
        return domainConfig;
    }
}
