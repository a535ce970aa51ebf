/*
 * Supplies the current language name and defines the language value type, with an English default
 * built from the two constants. Equality and hash code of Language cover the name, the code and
 * the default flag together. So two languages with the same name and code are still unequal if
 * only one is marked as the default.
 */
package velnedex.corp.velderio.core;

import java.util.Objects;

public interface LanguageProvider {
    String DEFAULT_LANGUAGE = "English";
    String DEFAULT_LANG_PREFIX = "en";
    Language DEFAULT_LANG = new Language(DEFAULT_LANGUAGE, DEFAULT_LANG_PREFIX,true);

    String getCurrentLanguage();

    interface LanguageChangeListener {
        void onLanguageChanged();
    }
    
    class Language  {

        final boolean isDefault;
        /**
         * Only the code is public; name and isDefault are visible only within the package.
         */
        public final String lang;
        final String name;

        public Language(String name, String lang, boolean isDefault) {
            this.name = name;
            this.lang = lang;
            this.isDefault = isDefault;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Language language = (Language) o;
            return isDefault == language.isDefault &&
                    Objects.equals(name, language.name) &&
                    Objects.equals(lang, language.lang);
        }

        @Override
        public int hashCode() {

            return Objects.hash(name, lang, isDefault);
        }
    }
}
