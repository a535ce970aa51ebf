/*
 * Bundles the typefaces, theme provider and view factory that ConfigHolder's static getters read.
 * Instances come only from the nested builder, whose build() fills every unset part with a
 * default. A built config therefore never holds null. The builder has no typeface setter, so
 * typefaces is always DefaultTypefaceSet.
 */
package app.config;

public class ThemeConfig {
    public final TypefaceSet typefaces;
    public final ThemeProvider theme;
    public final ViewFactory factory;

    /**
     * The constructor is private, so build() is the only way in. It copies the builder's fields
     * after build() has replaced any nulls.
     */
    private ThemeConfig(ThemeConfigBuilder builder) {
        this.typefaces = ThemeConfigBuilder.getTypefaces(builder);
        this.theme = ThemeConfigBuilder.getTheme(builder);
        this.factory = ThemeConfigBuilder.getFactory(builder);
    }

    public static class ThemeConfigBuilder {
        private TypefaceSet typefaces;
        private ThemeProvider theme;
        private ViewFactory factory;

        private static TypefaceSet getTypefaces(ThemeConfigBuilder builder) {
            return builder.typefaces;
        }

        private static ThemeProvider getTheme(ThemeConfigBuilder builder) {
            return builder.theme;
        }

        private static ViewFactory getFactory(ThemeConfigBuilder builder) {
            return builder.factory;
        }

        public ThemeConfigBuilder setTheme(ThemeProvider theme) {
            this.theme = theme;
            return this;
        }

        public ThemeConfigBuilder setFactory(ViewFactory factory) {
            this.factory = factory;
            return this;
        }

        /**
         * The defaults are written back into the builder itself. Calling build() again on the same
         * builder reuses the same default instances instead of making new ones.
         */
        public ThemeConfig build() {
            if (typefaces == null) {
                typefaces = new DefaultTypefaceSet();
            }
            if (theme == null) {
                theme = new DefaultTheme();
            }
            if (factory == null) {
                factory = new ViewFactory();
            }
            return new ThemeConfig(this);
        }

    }
}
