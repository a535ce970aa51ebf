/*
 * Shows one inbox message in a content dialog, found by the id in the view's MESSAGE_KEY argument.
 * Binding registers logout, user-info and app-config listeners, reads the id, and either fills in
 * the title and description or calls isVisible2 when there is no user info, no match, or the
 * message was already shown. Unbinding removes all three listeners and calls
 * refreshUserInfo(true). The submit control follows whether the brand features allow contact chat
 * for the message, and is re-evaluated when contact-us enablement flips. The hidden, shown and
 * created hooks each mark the message read and track a CTA.
 */
package velnedex.corp.velderio.core.dialog;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.ScreenPresenter;
import velnedex.corp.velderio.core.app_config.AppConfigChangeFilter;
import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.BonusList;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.web.WebPage2;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class MessageDialogPresenter extends ScreenPresenter<ContentDialogView> implements UserDataManager.UserInfoListener {
    /**
     * Argument key from which onViewBound reads the message id.
     */
    public static final String MESSAGE_KEY = "message_id_key";

    /**
     * Labels passed to trackCta: contact-us from onViewShown, RG from onViewCreated, and close
     * from onViewHidden.
     */
    public static final String CTA_CONTACTUS = "CTA_CONTACTUS";
    public static final String CTA_RG = "CTA_RG";
    public static final String CTA_CLOSE = "CTA_CLOSE";

    /**
     * Null until a lookup finds the id. showMessageDetails reads it without a null check.
     */
    private BonusList.Bonus message;
    /**
     * Empty until onViewBound reads the argument. Lookups and CTA tracking use this value.
     */
    private String id = "";

    private final LogoutListener logoutListener = new LogoutListener();
    private final ConfigListener configListener = new ConfigListener();

    public MessageDialogPresenter(ClientContext aClientContext) {
        super(aClientContext);
    }

    @Override
    public void onUserInfoChanged(GatewayUserInfo aOldUserInfo, @NotNull GatewayUserInfo aUserInfo) {
        // Skips the first delivery, which has no old info, and any update that leaves the inbox
        // equal. A new inbox replaces the message only if it still contains the id; otherwise the
        // previous message is kept and shown again.
        if (aOldUserInfo != null) {
            if (!Objects.equals(aOldUserInfo.getInbox(), aUserInfo.getInbox())) {
                BonusList.Bonus newMessage = aUserInfo.getInbox().findBonus(id);
                if (newMessage != null) {
                    message = newMessage;
                }
                postViewLockedAction(this::showMessageDetails);
            }
        }
    }

    /** A dialog bound to an id not in the inbox, or without user info, has no message to mark. */
    private void markRead() {
        if (message != null) {
            message.setRead(true);
        }
    }

    @Override
    public void onViewHidden(ContentDialogView aView) {
        markRead();
        mClientContext.getUserData().trackCta(id, CTA_CLOSE, getLoginManager()).start();
        super.onViewHidden(aView);
    }

    @Override
    public void onViewShown(ContentDialogView aView) {
        markRead();
        mClientContext.getUserData().trackCta(id, CTA_CONTACTUS, getLoginManager()).start();
        aView.isVisible2();

        aView.getNavigation().openContactUs();
    }

    @Override
    public void onViewCreated(ContentDialogView aView) {
        markRead();
        mClientContext.getUserData().trackCta(id, CTA_RG, getLoginManager()).start();
        aView.isVisible2();

        // Logged-in users get the logged-in variant of the play-responsibly page, and the return
        // keeps both pages from being opened.
        if(mClientContext.getLoginManager().isLoggedIn()){
            aView.getNavigation().openWebPage(WebPage2.PLAY_RESPONSIBLY_LOGGED_IN);
            return;
        }

        aView.getNavigation().openWebPage(WebPage2.PLAY_RESPONSIBLY);
    }

    @Override
    public void onViewBound(ContentDialogView aView) {
        super.onViewBound(aView);

        mClientContext.getLoginManager().addListener(logoutListener);
        mClientContext.getUserDataManager().addUserInfoChangedListener(this);
        // ConfigListener also handles a null old config, which forces a refresh.
        mClientContext.getAppConfigManager().addListener(configListener, AppConfigChangeFilter.notEqualFilter(), false);

        id = aView.getStringArgument(MESSAGE_KEY);

        GatewayUserInfo userInfo = mClientContext.getUserDataManager().getUserInfo();
        if (userInfo != null) {
            message = userInfo.getInbox().findBonus(id);
            // A message that is missing from the inbox or already shown is not displayed again;
            // isVisible2 is called instead.
            if (message == null || message.isShown()) {
                aView.isVisible2();
            } else {
                showMessageDetails(aView);
            }
        } else {
            aView.isVisible2();
        }
    }

    @Override
    public void onViewUnbound(ContentDialogView aView) {
        super.onViewUnbound(aView);

        mClientContext.getLoginManager().removeListener(logoutListener);
        mClientContext.getAppConfigManager().removeListener(configListener);
        mClientContext.getUserDataManager().removeUserInfoChangedListener(this);
        mClientContext.getUserDataManager().refreshUserInfo(true);
    }

    public final void refreshContent(ContentDialogView aView) {
        // hasContactChatFor receives the current message, which is null when no match was found.
        aView.setSubmitEnabled(mClientContext.getBrandConfig().getFeatures().hasContactChatFor(mClientContext, message));
    }

    public final void showMessageDetails(@NotNull ContentDialogView aView) {
        aView.setTitle(message.getTitle());
        aView.setDescription(message.getMessage());
        refreshContent(aView);
    }

    public class LogoutListener extends LoginManager.LoginListenerAdapter {
        @Override
        public void onLoginStarted(LoginSession aSession, LoginManager.LoginReason aReason, LoginManager.GatewayErrorCode aErrorCode) {
            // Any login start, whatever the reason, calls isVisible2 on the locked view.
            postViewLockedAction(ScreenHost::isVisible2);
        }
    }

    public class ConfigListener implements AppConfigManager.AppConfigListener {
        @Override
        public void onAppConfigChanged(AppConfig aOldConfig, AppConfig aNewConfig) {
            // XOR is true only when contact-us enablement differs between the old and new config,
            // for example enabled then disabled. Unchanged enablement causes no refresh.
            if (aOldConfig == null ||
                    aOldConfig.features.contactUs.isEnabled(mClientContext) ^
                            aNewConfig.features.contactUs.isEnabled(mClientContext)) {
                postViewLockedAction(view -> refreshContent(view));
            }
        }
    }
}
