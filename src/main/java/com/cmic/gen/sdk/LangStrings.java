package com.cmic.gen.sdk;

/**
 * Texts per app language (GenAuthThemeConfig.getAppLanguageType: 0 simplified Chinese, 1 English,
 * 2 traditional Chinese).
 */
public class LangStrings {
    /**
     * Indexed by the language type, so the order must stay 0, 1, 2.
     */
    public static final String[] defaultWebTitles = {"服务条款", "Terms of Service", "服務條款"};
}
