/*
 * Backs the settings page for auto-playing sound on horse and sport videos. It reads the settings
 * from the user data manager and keeps a copy taken at construction. The toggles change only the
 * live settings, and saveSettings writes them back only when they differ from that copy. Binding
 * the view starts a timing phase and reports analytics.
 */
package velnedex.corp.velderio.core.data.user;

import app.analytics.AnalyticsEventHub;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.PhaseTimer;

import org.jetbrains.annotations.Nullable;

public class AutoSoundPresenter extends BasePresenter<UserActionsView> {

    private final UserSettings mSettings;
    /**
     * Snapshot used only by saveSettings to detect whether anything changed since the presenter
     * was built.
     */
    private final UserSettings mOldSettings;

    public AutoSoundPresenter(ClientContext clientContext) {
        super(clientContext);
        mSettings = clientContext.getUserDataManager().getSettings();
        mOldSettings = mSettings.copy();
    }

    @Nullable
    @Override
    public String getTag() {
        return "settings_auto_sound";
    }

    public boolean isHorseVideoSoundEnabled() {
        return mSettings.isLiveAlertsEnabled();
    }

    public boolean isSportVideoSoundEnabled() {
        return mSettings.isNotificationsOn();
    }

    public void saveSettings() {
        // Turning a toggle on and then off again leaves both objects equal, so nothing is written.
        if (!mSettings.equals(mOldSettings)) {
            mClientContext.getUserDataManager().setSettings(mSettings);
        }
    }

    @Override
    public void onViewBound(UserActionsView view) {
        super.onViewBound(view);

        PhaseTimer timer = getLoginManager();
        String pageTypeId = view.getStringArgument("SETTINGS_PAGE_TYPE_ID");
        timer.startPhase(PhaseTimer.Phase.HANDLE);
        AnalyticsEventHub hub = AnalyticsEventHub.IMPL;
        hub.onSettingsViewed(timer);
        // The extra report and the trace stop happen only when the page-type argument names the
        // auto-start-sound page, and a missing argument is treated as no match.
        if (pageTypeId != null && pageTypeId.equals(SettingsView.PageId.AUTO_START_SOUND_ON_VIDEO.name())) {
            hub.onReportViewed(timer);
            stopPerformanceTrace();
        }
    }

    public void setHorseVideoSoundEnabled(boolean value) {
        // In UserSettingsImpl this writes the same media horse-video key that isLiveAlertsEnabled
        // reads, so it pairs with isHorseVideoSoundEnabled; setSoundOn likewise pairs with
        // isNotificationsOn through the sport-video key.
        mSettings.setConfirmBets(value);
    }

    public void setSportVideoSoundEnabled(boolean value) {
        mSettings.setSoundOn(value);
    }

}
