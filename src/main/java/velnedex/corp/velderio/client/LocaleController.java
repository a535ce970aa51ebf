/*
 * Decides which language and country the app runs in and applies them to Android contexts. The
 * Context constructor loads the supported languages and the default one from an XML resource.
 * resolveLanguage picks a language from those, and resolveLocale adds a country from the
 * GeoLocaleManager when there is one, sets the result as the process default locale and refreshes
 * OddsFormatter. updateContext and the methods built on it apply that locale to a context, and
 * applyLocale also notifies the registered listeners.
 */
package velnedex.corp.velderio.client;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;

import velnedex.corp.velderio.core.LanguageProvider;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.geo_locale.GeoLocaleManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LocaleController implements LanguageProvider {
    /**
     * When several entries are marked default, the last one parsed wins; when none is,
     * DEFAULT_LANG is used.
     */
    public final LanguageProvider.Language defaultLanguage;
    /**
     * Iterated by applyLocale. A listener that adds or removes listeners inside onLanguageChanged
     * makes the HashSet iterator throw ConcurrentModificationException.
     */
    public final Set<LanguageProvider.LanguageChangeListener> listeners = new HashSet();
    public final Set<LanguageProvider.Language> languages = new HashSet();

    // Reads the supported languages from the "country" entries of an XML resource.
    public LocaleController(Context context) {
        LanguageProvider.Language defaultLang = LanguageProvider.DEFAULT_LANG;
        try {
            try {
                XmlResourceParser xpp = context.getResources().getXml(XmlIds.ID_7F170005);
                // Skips the start-of-document event.
                xpp.next();
                int event = xpp.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG && xpp.getName().equals("country")) {
                        String name = xpp.getAttributeValue(null, "name");
                        String lang = xpp.getAttributeValue(null, "lang");
                        boolean isDefault = Boolean.parseBoolean(xpp.getAttributeValue(null, "default"));
                        LanguageProvider.Language language = new LanguageProvider.Language(name, lang, isDefault);
                        if (isDefault) {
                            defaultLang = language;
                        }
                        this.languages.add(language);
                    }
                    event = xpp.next();
                }
                xpp.close();
            } catch (IOException | XmlPullParserException e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
            this.defaultLanguage = defaultLang;
            if (this.languages.isEmpty()) {
                this.languages.add(defaultLang);
            }
            throw t;
        }
        this.defaultLanguage = defaultLang;
        // Keeps languages from ever being empty, so an empty or unreadable resource leaves
        // DEFAULT_LANG as the only supported language.
        if (this.languages.isEmpty()) {
            this.languages.add(defaultLang);
        }
    }

    @TargetApi(24)
    public final Context createConfigurationContext(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public void applyLocale(Context context, Locale newLocale) {
        // The context returned by updateContext is not kept here. What lasts is the process
        // default locale, the in-place resource update on platforms before API 24, and the
        // listener calls.
        updateContext(context, newLocale);
        Iterator<LanguageProvider.LanguageChangeListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onLanguageChanged();
        }
    }

    @Override
    public String getCurrentLanguage() {
        return resolveLanguage(Locale.getDefault().getLanguage());
    }

    // Falls back to the default language when the requested one is not supported.
    public String resolveLanguage(String src) {
        VelderioClient client = VelderioClient.getInstance();
        // Only non-production builds with a network connection use the environment's primary
        // language, and only when it is non-empty. It is returned without checking it against the
        // supported set.
        if (client.isNetworkAvailable() && !client.getBuildInfo().isProd) {
            String override = client.getCurrentEnvironment().getPrimaryLanguage();
            if (!StringUtils.isEmpty(override)) {
                return override;
            }
        }
        // Example: src "fr" with supported "en" (the default) and "de" gives "en", while src "de"
        // is returned as is.
        for (LanguageProvider.Language current : this.languages) {
            if (current.lang.equals(src)) {
                return src;
            }
        }
        return this.defaultLanguage.lang;
    }

    public Locale resolveLocale(Locale src) {
        Locale newLocale;
        String language = resolveLanguage(src.getLanguage());
        VelderioClient client = VelderioClient.getInstance();
        GeoLocaleManager geoLocaleManager = client.getGeoLocaleManager();
        String country = src.getCountry();
        // For src de_AT with no geo manager, the result is de_AT. With a manager, AT is always
        // replaced, by its default country when it has none of its own.
        if (geoLocaleManager != null) {
            if (geoLocaleManager.hasCountry()) {
                newLocale = new Locale(language, geoLocaleManager.getNormalizedCountry());
            } else {
                newLocale = new Locale(language, geoLocaleManager.getDefaultCountry());
            }
        } else {
            newLocale = new Locale(language, country);
        }
        // Every call changes the JVM default locale, so getCurrentLanguage and later
        // Locale.getDefault calls see the resolved value.
        Locale.setDefault(newLocale);
        OddsFormatter.onLocaleChanged();
        return newLocale;
    }

    public Context updateContext(Context context, Locale newLocale) {
        Locale resolvedLocale = resolveLocale(newLocale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createConfigurationContext(context, resolvedLocale);
        }
        // Older platforms update the resources' configuration in place.
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.locale = resolvedLocale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context;
    }

    /**
     * Reads no resources: DEFAULT_LANG is both the default and the only supported language.
     */
    public LocaleController() {
        LanguageProvider.Language language = LanguageProvider.DEFAULT_LANG;
        this.defaultLanguage = language;
        this.languages.add(language);
    }

    /**
     * Applies the resolved locale (with the environment's language override of non-prod builds)
     * to the application from start-up, and tells the listeners.
     */
    public void init(Application application) {
        applyLocale(application, Locale.getDefault());
    }

    public Context wrapContext(Context context) {
        return updateContext(context, Locale.getDefault());
    }
}
