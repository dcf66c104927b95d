/*
 * Declares getters for OS, platform, language, locales, country, host app version and display
 * width and height.
 */
package com.zendevia.utility;

public interface EnvironmentInfoProvider {

    String getOS();
    String getPlatform();
    String getLanguage();
    String getOsVersion();
    String getCountryCode();
    String getHostAppVersionName();
    String getSystemCommaSeperateLocales();

    int getDisplayWidth();
    int getDisplayHeight();
}
