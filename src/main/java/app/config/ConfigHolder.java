/*
 * Holds one process-wide ThemeConfig that other code reads through the static getters. getInstance
 * creates the holder lazily on first use, and setConfig must install a config before any of the
 * getters are called.
 */
package app.config;

public class ConfigHolder {

    public static ConfigHolder INSTANCE;

    public ThemeConfig config;

    public ConfigHolder() {
    }

    public static ConfigHolder getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ConfigHolder();
        }
        return INSTANCE;
    }

    /**
     * These three static getters read a field of the current config. Before setConfig has been
     * called, getConfig() returns null and dereferencing it throws NullPointerException.
     */
    public static TypefaceSet getTypefaces() {
        return getInstance().getConfig().typefaces;
    }

    public static ViewFactory getViewFactory() {
        return getInstance().getConfig().factory;
    }

    public static ThemeProvider getTheme() {
        return getInstance().getConfig().theme;
    }

    public ThemeConfig getConfig() {
        return config;
    }

    public void setConfig(ThemeConfig config) {
        this.config = config;
    }

}
