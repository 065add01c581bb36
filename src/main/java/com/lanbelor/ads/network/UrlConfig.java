/*
 * Singleton that reads the SDK's service domains from GlobalConfig's domain config. Domain 0 is
 * the config API base; domain 1 serves both the ad-control and log endpoints; domain 2 is only
 * validated. checkDomains lets startup fail fast when any of the three is missing. The URL getters
 * read the domain again on every call and do not validate it.
 */
package com.lanbelor.ads.network;

import android.text.TextUtils;
import android.util.Log;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.AmberAdSdk;

public class UrlConfig {

    private static final UrlConfig INSTANCE = new UrlConfig();

    private UrlConfig() {
    }

    public static UrlConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Reads domains 0, 1 and 2. In test-ad mode it logs each non-empty one at error level. It then
     * throws a RuntimeException for the first empty one, checked in that order, so only the first
     * missing domain is named.
     */
    public void checkDomains() {
        String adConfigDomain = GlobalConfig.getInstance().getDomainConfig().getDomain(0);
        String adLogDomain = GlobalConfig.getInstance().getDomainConfig().getDomain(1);
        String avazuDomain = GlobalConfig.getInstance().getDomainConfig().getDomain(2);

        // 调试模式，输出log
        if (AmberAdSdk.getInstance().isTestAd()) {
            if (!TextUtils.isEmpty(adConfigDomain)) {
                Log.e("UrlCfg#AD_CONFIG", adConfigDomain);
            }
            if (!TextUtils.isEmpty(adLogDomain)) {
                Log.e("UrlCfg#AD_LOG", adLogDomain);
            }
            if (!TextUtils.isEmpty(avazuDomain)) {
                Log.e("UrlCfg#AD_AVAZU", avazuDomain);
            }
        }

        // 检查域名是否全部配置，如果没有配置则抛出异常
        if (TextUtils.isEmpty(adConfigDomain)) {
            throw new RuntimeException("Please check [com.amber.lib.protocol:protocol] version, " +
                    "AD_CONFIG_DOMAIN is null");
        }
        if (TextUtils.isEmpty(adLogDomain)) {
            throw new RuntimeException("Please check [com.amber.lib.protocol:protocol] version, " +
                    "AD_LOG_DOMAIN is null");
        }
        if (TextUtils.isEmpty(avazuDomain)) {
            throw new RuntimeException("Please check [com.amber.lib.protocol:protocol] version, " +
                    "AD_AVAZU_DOMAIN is null");
        }
    }

    /**
     * Returns domain 0 unchanged; ApiClient uses it as the Retrofit base URL.
     */
    public String getAdConfigUrl() {
        return GlobalConfig.getInstance().getDomainConfig().getDomain(0);
    }

    /**
     * Appends "/adcontrol.php" to domain 1 without checking whether it is empty.
     */
    public String getAdControlUrl() {
        return GlobalConfig.getInstance().getDomainConfig().getDomain(1)
                + "/adcontrol.php";
    }

    /**
     * Same domain as the control URL, with "/adslog.php" appended.
     */
    public String getAdLogUrl() {
        return GlobalConfig.getInstance().getDomainConfig().getDomain(1)
                + "/adslog.php";
    }
}
