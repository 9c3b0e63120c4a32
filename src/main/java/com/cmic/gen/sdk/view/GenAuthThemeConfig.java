package com.cmic.gen.sdk.view;

/**
 * Looks of the SDK's pages; the privacy page dialog (AuthWebDialog) reads its window mode, bar
 * colours, language, title source and custom clause layout from here. Built with Builder (all
 * defaults: no custom layout, Chinese, windowed, system bars untouched).
 */
public class GenAuthThemeConfig {
    private int clauseLayoutResID = -1;
    private String clauseLayoutReturnID;
    private int appLanguageType;
    private boolean getWebViewTitle;
    private boolean webStorage;
    private boolean privacyPageFullScreen;
    private int statusBarColor;
    private int clauseStatusColor;
    private boolean lightColor;
    private boolean navHidden;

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
        private final GenAuthThemeConfig c = new GenAuthThemeConfig();

        /** A custom privacy page title layout and the name of its back view's id. */
        public Builder setClauseLayoutResID(int layoutResId, String returnId) {
            c.clauseLayoutResID = layoutResId;
            c.clauseLayoutReturnID = returnId;
            return this;
        }

        public Builder setAppLanguageType(int type) {
            c.appLanguageType = type;
            return this;
        }

        /** Take the privacy page's title from the loaded page. */
        public Builder setWebViewTitle(boolean fromPage) {
            c.getWebViewTitle = fromPage;
            return this;
        }

        public Builder setWebStorage(boolean enabled) {
            c.webStorage = enabled;
            return this;
        }

        public Builder setPrivacyPageFullScreen(boolean fullScreen) {
            c.privacyPageFullScreen = fullScreen;
            return this;
        }

        /** Bar colour (0 leaves the system bars) and dark status bar icons for light colours. */
        public Builder setStatusBar(int color, boolean lightColor) {
            c.statusBarColor = color;
            c.lightColor = lightColor;
            return this;
        }

        public Builder setClauseStatusColor(int color) {
            c.clauseStatusColor = color;
            return this;
        }

        public Builder setNavHidden(boolean hidden) {
            c.navHidden = hidden;
            return this;
        }

        public GenAuthThemeConfig build() {
            return c;
        }
    }
}
