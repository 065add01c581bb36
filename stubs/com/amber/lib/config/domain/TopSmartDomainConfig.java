// Stand-in for the maker's library (com.amber.lib): the server domains of the ad SDK.
// Slot 0 is the ad-config server, 1 the ad-log server, 2 the Avazu server. Each is a setting:
// the system property "amber.domain.<slot>" (for example -Damber.domain.0=http://localhost:9000),
// else "amber.domain", else this machine (http://localhost:8080).
package com.amber.lib.config.domain;

public class TopSmartDomainConfig {

    private static final String DEFAULT_DOMAIN = "http://localhost:8080";

    public String getDomain(int slot) {
        if (slot < 0 || slot > 2) {
            return null;
        }
        String domain = System.getProperty("amber.domain." + slot);
        if (domain == null || domain.isEmpty()) {
            domain = System.getProperty("amber.domain", DEFAULT_DOMAIN);
        }
        return domain;
    }
}
