package com.cmic.gen.sdk.view;

/**
 * Looks of the SDK's pages; the privacy page dialog (AuthWebDialog) reads its window mode, bar
 * colours, language, title source and custom clause layout from here. Built with Builder (the
 * defaults: no custom layout, Chinese, windowed, system bars untouched).
 */
public class GenAuthThemeConfig {
    /**
     * -1 marks that no custom clause layout is set.
     */
    private int clauseLayoutResID = -1;
    private String clauseLayoutReturnID;
    /**
     * Default 0, simplified Chinese, which is also the index into LangStrings.
     */
    private int appLanguageType;
    private boolean getWebViewTitle;
    private boolean webStorage;
    private boolean privacyPageFullScreen;
    private int statusBarColor;
    private int clauseStatusColor;
    private boolean lightColor;
    private boolean navHidden;

    /**
     * Private, so instances come only from Builder.
     */
    private GenAuthThemeConfig() {
    }

    public int getClauseLayoutResID() {
        return clauseLayoutResID;
    }

    public String getClauseLayoutReturnID() {
        return clauseLayoutReturnID;
    }

    public int getAppLanguageType() {
        return appLanguageType;
    }

    public boolean isGetWebViewTitle() {
        return getWebViewTitle;
    }

    public boolean getWebStorage() {
        return webStorage;
    }

    public boolean isPrivacyPageFullScreen() {
        return privacyPageFullScreen;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getClauseStatusColor() {
        return clauseStatusColor;
    }

    public boolean isLightColor() {
        return lightColor;
    }

    public boolean isNavHidden() {
        return navHidden;
    }

    public static class Builder {
        /**
         * build returns this one instance every time, so all configs from one Builder are the same
         * object.
         */
        private final GenAuthThemeConfig c = new GenAuthThemeConfig();

        public GenAuthThemeConfig build() {
            return c;
        }
    }
}
