/*
 * Builds the navigation in onCreate in a fixed order: NavigationHost, MainNavigation,
 * FragmentNavigator, then the host's link to that navigator. Fragment attach and detach reporting
 * is registered before super.onCreate, so fragments that super.onCreate restores are reported as
 * well. Lifecycle calls go on to FragmentNavigator and MainNavigation; the resumed flag is set at
 * the start of onResume and cleared at the start of onPause. Work that needs a resumed screen
 * waits in resumeTasks until the next onResume. Most MainScreenView calls pass straight to
 * MainNavigation, while consent, bottom menu, notification permission and the startup link are
 * handled here.
 */
package navigation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.velnedex.slidergamelib.SliderGames;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.net.URI;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import app.analytics.AnalyticsEventHub;
import app.consent2.ConsentManager;
import app.dialogs.FragmentNavigator;
import app.lobby.ActionQueue;
import app.lobby.FloatingAccaSnackBarHelper;
import app.ui.JalveDorSnackbar;
import app.ui.SlideInSnackbar;
import lobby.LayerIds;
import lobby.NavigationHost;
import velnedex.corp.velderio.client.BaseApplication;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.client.ui.fragment.FloatMenuTabsFragment;
import velnedex.corp.velderio.client.ui.fragment.FooterBalanceFragment;
import velnedex.corp.velderio.client.ui.fragment.SystemMessageFragment;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.betting.view.JalveDorView2;
import velnedex.corp.velderio.core.dialog.DeepLinkDialogView;
import velnedex.corp.velderio.core.dialog.Dialog2;
import velnedex.corp.velderio.core.geo_locale.GeoLocaleManager;
import velnedex.corp.velderio.core.main_screen.MainScreenPresenter;
import velnedex.corp.velderio.core.main_screen.MainScreenView;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * The app's only activity and its launcher. MainNavigation places its pages, each in its layer's
 * container, through a NavigationHost and this activity's FragmentNavigator; this activity holds
 * what stays around them (bottom menu, footer, system message, bet slip bar, slider games), hands
 * deep links, back, saved state and pause/resume to MainNavigation and the FragmentNavigator, and
 * shows as the MainScreenView what MainScreenPresenter decides at startup.
 */
public class NavigationDrawerHost extends Cocos2dxActivity implements MainScreenView {

    /**
     * Main-looper handler behind post2 and postDelayed2, so posted work runs on the main thread
     * whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runnables passed to runWhenResumed while not resumed; onResume runs them in the order they
     * were added.
     */
    private final List<Runnable> resumeTasks = new ArrayList<>();
    private MainNavigation navigation;
    private FragmentNavigator fragmentNavigator;
    private MainScreenPresenter presenter;
    private SliderGames sliderGames;
    private JalveDorSnackbar bottomBar;
    private FloatingAccaSnackBarHelper snackBarHelper;
    /**
     * True from the start of onResume until the start of onPause; isVisible2 and runWhenResumed
     * read it.
     */
    private boolean resumed;
    /**
     * Keeps the consent start in setOneTrustEnabled to the first enabled call on this activity
     * instance.
     */
    private boolean consentRequested;

    /**
     * Shows or hides the bottom navigation of the host, e.g. while a full screen game is open.
     */
    public static void setNavigationEnabled(Activity activity, boolean enabled) {
        // Any other activity is ignored.
        if (activity instanceof NavigationDrawerHost) {
            ((NavigationDrawerHost) activity).setBottomNavigationVisible(enabled);
        }
    }

    /**
     * This host has no side drawer: locking it keeps the bottom navigation away instead.
     */
    public static void setDrawerLocked(Activity activity, boolean locked) {
        // Inverted on purpose, e.g. setDrawerLocked(activity, true) becomes
        // setNavigationEnabled(activity, false) and the bottom bar goes GONE.
        setNavigationEnabled(activity, !locked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The application's lifecycle callback reads getNavigation() while super.onCreate runs.
        NavigationHost pages = new NavigationHost(getSupportFragmentManager());
        // MainNavigation needs the host, and FragmentNavigator needs the navigation; the host gets
        // its navigator only on the next line, so it can place no page before that.
        navigation = new MainNavigation(this, pages);
        fragmentNavigator = new FragmentNavigator(this, navigation, ActionQueue.getInstance(), createLayerIds());
        pages.navigator = fragmentNavigator;
        // The false argument limits the reports to fragments of this manager, not those in child
        // fragment managers.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment fragment, @NonNull Context context) {
                if (fragment instanceof ScreenHost) {
                    fragmentNavigator.onActivityAttachFragment((ScreenHost) fragment);
                }
            }

            @Override
            public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
                if (fragment instanceof ScreenHost) {
                    fragmentNavigator.onActivityDetachFragment((ScreenHost) fragment);
                }
            }
        }, false);
        // Fragments restored from saved state attach here, after the callbacks above are in place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_drawer_host);
        VelderioClient client = VelderioClient.getInstance();
        navigation.openRegistrationLegacy();
        navigation.enableMaintenanceChecks();
        // After a restore, the fragment manager brings back the system message and footer
        // fragments and only the navigation's page state is read back. On a first start, commitNow
        // adds both fragments at once, so they exist before onCreate goes on.
        if (savedInstanceState != null) {
            navigation.restorePageState(savedInstanceState);
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(ResourceIds3.resourceIdUpperLayer, new SystemMessageFragment())
                    .replace(ResourceIds3.resourceIdMiddleBar, new FooterBalanceFragment())
                    .commitNow();
        }
        sliderGames = client.slider.attachToActivity(this);
        ViewGroup content = findViewById(ResourceIds3.resourceIdContentView);
        // The bet slip bar inflates its own view into the content container.
        bottomBar = new SlideInSnackbar(content, JalveDorSnackbar.inflateView(content), client);
        snackBarHelper = new FloatingAccaSnackBarHelper((ConstraintLayout) findViewById(R.id.navigation_drawer_root), bottomBar);
        presenter = new MainScreenPresenter(client);
        // The presenter is attached after every field above is set, so its calls back into this
        // MainScreenView find them in place.
        presenter.onViewAttached(this);
    }

    /**
     * The container of each layer the navigation places pages in (navigation_drawer_host).
     */
    private static LayerIds createLayerIds() {
        // LayerIds copies these entries into its own map.
        Map<PageType.LayerType, Integer> ids = new EnumMap<>(PageType.LayerType.class);
        ids.put(PageType.LayerType.MAIN, R.id.layer_main);
        ids.put(PageType.LayerType.BROWSER_WITH_JALVEDOR, R.id.layer_browser_with_jalvedor);
        ids.put(PageType.LayerType.BROWSER_WITH_FOOTER, R.id.layer_browser_with_footer);
        ids.put(PageType.LayerType.FULLSCREEN_WITH_FOOTER, R.id.layer_fullscreen_with_footer);
        ids.put(PageType.LayerType.EVENT_WIDGET, R.id.layer_event_widget);
        ids.put(PageType.LayerType.JALVEDOR, R.id.layer_jalvedor);
        ids.put(PageType.LayerType.FULLSCREEN, R.id.layer_fullscreen);
        ids.put(PageType.LayerType.DIALOG, R.id.layer_dialog);
        ids.put(PageType.LayerType.POP_UP, R.id.layer_pop_up);
        return new LayerIds(ids);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first, so later getIntent calls, such as the one in runStartupDeeplink,
        // see the new intent.
        setIntent(intent);
        processDeepLink(intent.getData());
    }

    private void processDeepLink(Uri uri) {
        // Intents without data are ignored; otherwise the same link string goes to
        // handleIncomingUrl and then to processDeepLink, in that order.
        if (uri != null) {
            navigation.handleIncomingUrl(uri.toString());
            navigation.processDeepLink(uri.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumed is set before the queue is drained, so a queued task that calls runWhenResumed
        // runs its runnable at once and does not queue it again.
        resumed = true;
        fragmentNavigator.onActivityResume();
        navigation.onNavigationResumed();
        presenter.initUiIfReady(this);
        // The list is copied and cleared before the tasks run, so nothing a task does can change
        // the list the loop walks.
        List<Runnable> tasks = new ArrayList<>(resumeTasks);
        resumeTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before anything else, so a runWhenResumed call made while pausing is queued and
        // not run.
        resumed = false;
        fragmentNavigator.onActivityPause();
        navigation.onNavigationPaused();
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        navigation.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        fragmentNavigator.onActivityStop();
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The navigation adds its page state to the same bundle after the superclass has saved;
        // onCreate reads it back with restorePageState.
        super.onSaveInstanceState(outState);
        navigation.savePageState(outState);
    }

    @Override
    protected void onDestroy() {
        // onStart unbinds the view from the presenter (the presenters' lifecycle names).
        presenter.onStart();
        navigation.closeLegacyPage();
        super.onDestroy();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        // The bet slip bar handles back first; when it takes it, the navigation is not asked.
        if (bottomBar.onBackPressed()) {
            return;
        }
        // The navigation answers through the callback; if it did not handle back, the activity
        // finishes.
        navigation.handleBackPressed(handled -> {
            if (!handled) {
                finish();
            }
        });
    }

    @Override
    public MainNavigation getNavigation() {
        return navigation;
    }

    public SliderGames getSliderGames() {
        return sliderGames;
    }

    public JalveDorView2 getBottomBar() {
        return bottomBar;
    }

    /**
     * This accessor and the five around it all return the same snackBarHelper, so callers share
     * one helper whichever name they use.
     */
    public FloatingAccaSnackBarHelper getFloatingAccaSnackBarHelper() {
        return snackBarHelper;
    }

    public FloatingAccaSnackBarHelper getSnackBarHelper() {
        return snackBarHelper;
    }

    public FloatingAccaSnackBarHelper getListScrollObserver() {
        return snackBarHelper;
    }

    public FloatingAccaSnackBarHelper getScrollController() {
        return snackBarHelper;
    }

    public FloatingAccaSnackBarHelper scrollHandler() {
        return snackBarHelper;
    }

    public FloatingAccaSnackBarHelper getScrollHandler() {
        return snackBarHelper;
    }

    /**
     * Makes a short link carrying the properties as its parameters; the listener gets the link,
     * or a cancel when none could be made.
     */
    public void openDeepLinkDialog(Properties properties, DeepLinkDialogView.DeepLinkListener listener) {
        LinkGenerator generator = ShareInviteHelper.generateInviteUrl(this);
        // Each property becomes one link parameter with its name and value.
        for (String name : properties.stringPropertyNames()) {
            generator.addParameter(name, properties.getProperty(name));
        }
        // Both outcomes reach the listener through runOnUiThread, so it runs on the main thread
        // whichever thread the link generator answers on. An error's text is dropped, and the
        // listener only gets a cancel.
        generator.generateLink(this, new LinkGenerator.ResponseListener() {
            @Override
            public void onResponse(String link) {
                runOnUiThread(() -> listener.onShortLinkCreated(link));
            }

            @Override
            public void onResponseError(String error) {
                runOnUiThread(listener::onCancel);
            }
        });
    }

    @Override
    public void setBottomNavigationVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden bar takes no space in the layout.
        findViewById(ResourceIds3.resourceIdBottomBar).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOneTrustEnabled(boolean enabled) {
        ConsentManager consent = ((BaseApplication) getApplication()).getAnalytics();
        // The enabled state is passed on each call; only the first enabled call starts the dialog
        // below.
        consent.setEnabled(enabled);
        // Once per page: the consent SDK starts for the user's country and shows its banner while the
        // user has made no choice; the queued consent dialog is done when the banner goes.
        if (enabled && !consentRequested) {
            consentRequested = true;
            GeoLocaleManager geoLocale = VelderioClient.getInstance().getGeoLocaleManager();
            // Uses the normalized country when the geo locale has one, else its default country,
            // with the device's language.
            consent.savePreference(geoLocale.hasCountry() ? geoLocale.getNormalizedCountry() : geoLocale.getDefaultCountry(),
                    Locale.getDefault().getLanguage(), false);
            consent.showDialogWithListener(this, new ConsentManager.ConsentListener() {
                @Override
                public void onStrictlyNecessaryChanged(boolean allowed) {
                }

                @Override
                public void onAnalyticsChanged(boolean allowed) {
                }

                @Override
                public void onFunctionalityChanged(boolean allowed) {
                }

                @Override
                public void onMarketingChanged(boolean allowed) {
                }

                @Override
                public void onDismissed() {
                    // Dismissing the banner removes the queued consent dialog; the category
                    // callbacks above make no changes.
                    VelderioClient.getInstance().getDialogs().removeByType(Dialog2.DialogType.CONSENT_DIALOG);
                }

                @Override
                public void onDialogShown() {
                }
            });
        }
    }

    @Override
    public void showStartupLogin() {
        navigation.openLogin();
    }

    @Override
    public void onAppOpened() {
        // A session is started on each call.
        AnalyticsEventHub.IMPL.startSession();
        // The bottom menu reads the app config as soon as it is bound: it comes in with the main UI. It shows
        // while the app config's navigation is on, as the float menu: the menu's items over the lobby's tabs.
        if (getSupportFragmentManager().findFragmentById(ResourceIds3.resourceIdBottomBar) == null) {
            getSupportFragmentManager().beginTransaction().replace(ResourceIds3.resourceIdBottomBar, new FloatMenuTabsFragment()).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onDelayedStart() {
        // Bet and live alerts are notifications, which need the user's permission from API 33.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Asked on API 33 and above only; request code 0.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
    }

    @Override
    public void showTaldeNix() {
        navigation.openPage(PageType.RATE_MY_APP);
    }

    @Override
    public void runStartupDeeplink() {
        // The start opens the link the app was started with, or home without one.
        Uri data = getIntent().getData();
        URI link;
        try {
            // With no data the link is an empty URI. A string URI.create rejects, such as one with
            // a space, throws IllegalArgumentException and is also treated as no link.
            link = URI.create(data != null ? data.toString() : "");
        } catch (IllegalArgumentException e) {
            link = URI.create("");
        }
        navigation.openDeepLinkOrHome(null, link);
    }

    @Override
    public void showDialog(Dialog2<?> dialog) {
        navigation.showDialog(dialog);
    }

    @Override
    public boolean tryShowDialog(Dialog2<?> dialog) {
        return navigation.tryShowDialog(dialog);
    }

    @Override
    public boolean tryHideDialog(Dialog2<?> dialog) {
        return navigation.tryHideDialog(dialog);
    }

    @Override
    public boolean isVisible2() {
        // Visible here means resumed, not whether any view is on screen.
        return resumed;
    }

    @Override
    public void post2(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void postDelayed2(Runnable runnable, long timeoutMillis) {
        handler.postDelayed(runnable, timeoutMillis);
    }

    @Override
    public void runNow(Runnable runnable) {
        // Presenters call this from their tasks' threads too: the navigation runs it on the main thread.
        navigation.runNow(runnable);
    }

    @Override
    public void runWhenResumed(Runnable runnable) {
        // When resumed, the runnable runs at once on the caller's thread; otherwise it waits in
        // resumeTasks for the next onResume.
        if (resumed) {
            runnable.run();
        } else {
            resumeTasks.add(runnable);
        }
    }

    @Override
    public void showDialogOrRun(String dialogKey, int type, Runnable runnable) {
        navigation.showDialogOrRun(dialogKey, type, runnable);
    }
}
