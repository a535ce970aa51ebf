/*
 * Renders a settings screen driven by a UserSettingsPresenter. onViewCreated builds one header and
 * one card of rows for each SettingGroup, and tags each row with the view id that the text
 * resolver's getLabelResId maps to its PageId (for switch rows, the tag goes on the toggle). The
 * presenter pushes state through the SettingsView setters, which find those views again by id to
 * show, hide, relabel or flip them. User input flows back through onViewClicked, onCheckedChanged
 * and the toggle callbacks to presenter methods. The checked-change listener is removed from every
 * switch in onPause and re-attached in onResume, so checked changes made while paused reach no
 * listener; EventBus registration made in onPageVisible is undone in onDetach, which then asks the
 * presenter to save settings.
 */
package app.dialogs;

import app.config.DefaultTheme;

import app.lobby.DensityUtils;

import app.tabs.HeaderView.HeaderAction;
import app.tabs.HeaderView.HeaderListener;

import eventbus.EventBus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView;
import velnedex.corp.velderio.client.ui.view.FontIconView;
import velnedex.corp.velderio.client.ui.view.SwitchToggleButton;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.data.user.SettingsView;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.data.user.UserSettingsPresenter;
import velnedex.corp.velderio.core.in_play.InPlayInterval;
import velnedex.corp.velderio.core.navigation.PageType;

import resources.ResourceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsFragment extends BasePresenterFragment<UserSettingsPresenter, SettingsView> implements SettingsView, CompoundButton.OnCheckedChangeListener, HeaderListener {

    /**
     * Assigned in onViewCreated; it is null until the view exists.
     */
    public MainFragmentHeaderView header;

    /**
     * Runs the base back handling but always reports the back press as handled, whatever the base
     * class did.
     */
    @Override
    public boolean onBackRequested() {
        super.onBackRequested();

        return true;
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();

        // Registration happens each time the page becomes visible; the only unregister call is in
        // onDetach.
        EventBus.IMPL.register(this);
    }

    @Override
    public void setShowCashOut(boolean enabled) {
        // The switch and the cash-out value row are updated together, so the value row's enabled
        // state and click handling follow the switch value pushed by the presenter.
        setSwitchState(PageId.SHOW_CASH_OUT, enabled, false);
        setCashOutLabelEnabled(enabled);
    }

    /**
     * Trace of the rules: with showSettings true, every group is shown and every row in it is
     * visible except ODDS_FORMAT, which follows isCashOutAvailable. With showSettings false and
     * isCashOutAvailable true, only groups that contain ODDS_FORMAT are shown, and within them
     * only the ODDS_FORMAT row is visible. With both false, every group is hidden.
     */
    @Override
    public void applyGroupState(boolean isCashOutAvailable, boolean showSettings) {
        for (SettingGroup settingGroup : SettingGroup.values()) {
            boolean showGroup = false;
            if (showSettings) {
                showGroup = true;
            } else if (isCashOutAvailable && Arrays.asList(settingGroup.subTypes).contains(PageId.ODDS_FORMAT)) {
                showGroup = true;
            }

            // setGroupVisible also sets every row of the group to showGroup; for shown groups, the
            // loop below then overrides rows one by one.
            setGroupVisible(settingGroup, showGroup);

            if (showGroup) {
                for (PageId subType : settingGroup.subTypes) {
                    boolean showSetting;
                    // Example: showSettings true with isCashOutAvailable false leaves the
                    // ODDS_FORMAT row hidden inside an otherwise fully visible group.
                    if (subType == PageId.ODDS_FORMAT) {
                        showSetting = isCashOutAvailable;
                    } else {
                        showSetting = showSettings;
                    }
                    setSettingVisible(showSetting, subType);
                }
            }
        }
    }

    @Override
    public void setPushNotifications(boolean available, boolean enabled) {
        // Showing the group first makes all its rows visible; the two calls below then narrow it
        // to one of the two push rows.
        setGroupVisible(SettingGroup.PUSH_NOTIFICATIONS, available);

        PageId pushPage = PageId.LIVE_ALERTS_DEFAULT_SETTINGS;

        // setIconText shows the icon and hides the value text on the alert settings row.
        setIconText(pushPage, getString(StringRes.live_alerts_icon));

        // The warning row and the alert settings row are mutually exclusive: the warning row
        // appears only when the feature is available but disabled, and the settings row only when
        // it is available and enabled; if unavailable, both are hidden.
        setSettingVisible(available && !enabled, PageId.PUSH_NOTIFICATIONS_DISABLED);
        setSettingVisible(available && enabled, pushPage);
    }

    @Override
    public void setLoginVisible(boolean visible) {
        setGroupVisible(SettingGroup.LOGIN, visible);
    }

    @Override
    public void setFingerprint(boolean available) {
        // Only visibility changes here; the toggle's checked and enabled states are set through
        // setFingerprintState and setFingerprintEnabled.
        setSettingVisible(available, PageId.FINGERPRINT);
    }

    @Override
    public void setAutoLogin(boolean available) {
        setSettingVisible(available, PageId.AUTO_LOGIN);
    }

    @Override
    public void setQuickBetAutoOpen(boolean enabled) {
        setSwitchState(PageId.QUICK_BET_AUTO_OPEN, enabled, false);
    }

    @Override
    public void setInPlayCasino(boolean available, boolean enabled) {
        PageId inplayPage = PageId.IN_PLAY_CASINO;
        setSettingVisible(available, inplayPage);
        // When unavailable, the row is hidden and its switch keeps whatever checked state it had
        // before.
        if (available) {
            setSwitchState(inplayPage, enabled, false);
        }
    }

    @Override
    public void setAutoStartSound(boolean available, String value) {
        PageId inplayPage = PageId.AUTO_START_SOUND_ON_VIDEO;
        setSettingVisible(available, inplayPage);
        // When unavailable, the value text is left unchanged on the hidden row.
        if (available) {
            setValueText(inplayPage, value);
        }
    }

    /**
     * Maps each interval to localized text by substituting a number into the {time} placeholder.
     * For example, HOUR2 turns the hours template into the same text with "{time}" replaced by
     * "2". Any other value shows an empty string, and a null value throws at the switch.
     */
    @Override
    public void setInPlayTimeFilter(InPlayInterval value) {
        String textValue;

        switch (value) {
            case HOUR4:
                textValue = getString(StringRes.time_filter_hours).replace("{time}", "4");
                break;

            case HOUR2:
                textValue = getString(StringRes.time_filter_hours).replace("{time}", "2");
                break;

            case MINUTE30:
                textValue = getString(StringRes.time_filter_minutes).replace("{time}", "30");
                break;

            case IN_PLAY_ONLY:
                textValue = getString(StringRes.time_filter_in_play_only);
                break;

            default:
                textValue = "";
                break;
        }

        setValueText(PageId.IN_PLAY_DEFAULT_TIME_FILTER, textValue);
    }

    @Override
    public void setDefaultStake(String value) {
        setValueText(PageId.BET_SLIP_DEFAULT_STAKE, value);
    }

    /**
     * NOT, HIGHER and ANY map to the none, higher and any strings; any other value clears the
     * text. The same mapping is repeated in setAcceptValueChange for the cash-out row.
     */
    @Override
    public void setOddsAcceptance(UserSettings.OddsAcceptance value) {
        String textValue;

        switch (value) {
            case NOT:
                textValue = getString(StringRes.accept_changes_none);
                break;

            case HIGHER:
                textValue = getString(StringRes.accept_changes_higher);
                break;

            case ANY:
                textValue = getString(StringRes.accept_changes_any);
                break;

            default:
                textValue = "";
                break;
        }

        setValueText(PageId.BET_SLIP_ODDS_ACCEPTANCE, textValue);
    }

    /**
     * SINGLE and MULTI map to their bet type strings; any other value leaves the default tab row
     * blank.
     */
    @Override
    public void setDefaultJalveDorTab(UserSettings.BetType value) {
        String textValue;

        switch (value) {
            case SINGLE:
                textValue = getString(StringRes.bet_type_single);
                break;

            case MULTI:
                textValue = getString(StringRes.bet_type_multi);
                break;

            default:
                textValue = "";
                break;
        }

        setValueText(PageId.BET_SLIP_DEFAULT_TAB, textValue);
    }

    /**
     * Same mapping as setOddsAcceptance, written to the cash-out acceptance row instead.
     */
    @Override
    public void setAcceptValueChange(UserSettings.OddsAcceptance value) {
        String textValue;

        switch (value) {
            case NOT:
                textValue = getString(StringRes.accept_changes_none);
                break;

            case HIGHER:
                textValue = getString(StringRes.accept_changes_higher);
                break;

            case ANY:
                textValue = getString(StringRes.accept_changes_any);
                break;

            default:
                textValue = "";
                break;
        }

        setValueText(PageId.ACCEPT_VALUE_CHANGE_DURING_CASH_OUT, textValue);
    }

    @Override
    public void setAutoLoginEnabled(boolean enabled) {
        // Controls whether the toggle can be interacted with; the checked state is set separately
        // through setAutoLoginState.
        setSwitchEnabled(PageId.AUTO_LOGIN, enabled);
    }

    @Override
    public void setAutoLoginState(boolean enabled, boolean enable) {
        // Both flags go unchanged to setCheckedAnimated on the auto-login toggle.
        setSwitchState(PageId.AUTO_LOGIN, enabled, enable);
    }

    @Override
    public void setFingerprintEnabled(boolean enabled) {
        setSwitchEnabled(PageId.FINGERPRINT, enabled);
    }

    @Override
    public void setFingerprintState(boolean enabled, boolean enable) {
        setSwitchState(PageId.FINGERPRINT, enabled, enable);
    }

    /**
     * Reached through the click listeners that createSettingRow puts on text rows. The clicked
     * row's id is compared with each page's mapped id in turn, and the first match picks the
     * presenter call. Default stake and live alerts open their own screens, most other value rows
     * call removeNavigationCallback with their page, auto-start sound calls addNavigationCallback,
     * and any unmatched id does nothing.
     */
    @Override
    public void onViewClicked(View settingView) {
        final int viewId = settingView.getId();
        if (viewId == VelderioTextResolver.getLabelResId(PageId.BET_SLIP_DEFAULT_STAKE)) {
            presenter.openNavigation();
        } else if (viewId == VelderioTextResolver.getLabelResId(PageId.LIVE_ALERTS_DEFAULT_SETTINGS)) {
            presenter.openLiveAlertsSettings();
        } else if (viewId == VelderioTextResolver.getLabelResId(PageId.ODDS_FORMAT)) {
            presenter.removeNavigationCallback(PageId.ODDS_FORMAT);
        } else if (viewId == VelderioTextResolver.getLabelResId(PageId.IN_PLAY_DEFAULT_TIME_FILTER)) {
            presenter.removeNavigationCallback(PageId.IN_PLAY_DEFAULT_TIME_FILTER);
        } else if (viewId == VelderioTextResolver.getLabelResId(PageId.BET_SLIP_ODDS_ACCEPTANCE)) {
            presenter.removeNavigationCallback(PageId.BET_SLIP_ODDS_ACCEPTANCE);
        } else if (viewId == VelderioTextResolver.getLabelResId(PageId.BET_SLIP_DEFAULT_TAB)) {
            presenter.removeNavigationCallback(PageId.BET_SLIP_DEFAULT_TAB);
        } else if (viewId == VelderioTextResolver.getLabelResId(PageId.ACCEPT_VALUE_CHANGE_DURING_CASH_OUT)) {
            presenter.removeNavigationCallback(PageId.ACCEPT_VALUE_CHANGE_DURING_CASH_OUT);
        } else if (viewId == VelderioTextResolver.getLabelResId(PageId.AUTO_START_SOUND_ON_VIDEO)) {
            presenter.addNavigationCallback(PageId.AUTO_START_SOUND_ON_VIDEO);
        }

    }

    /**
     * Does nothing when the page has no mapped id. Text and alert rows hold the id themselves,
     * while switch rows hold it on the toggle, whose parent is the row. After the change,
     * updateDividers re-evaluates the dividers of the row's siblings.
     */
    public final void setSettingVisible(boolean visible, PageId pageId) {
        final Integer labelResId = VelderioTextResolver.getLabelResId(pageId);
        if (labelResId != null) {
            final ViewGroup groupHolder;

            // Text and alert rows carry the id on the row itself, switch rows on their toggle.
            if (pageId.type == SettingType.TEXT || pageId.type == SettingType.ALERTS_DISABLED) {
                groupHolder = rootView.findViewById(labelResId);
            } else {
                groupHolder = (ViewGroup) rootView.findViewById(labelResId).getParent();
            }

            groupHolder.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Hiding or showing a row changes which visible row is last, so the dividers of the
            // whole card are recomputed.
            updateDividers(groupHolder);
        }
    }

    @NonNull
    @Override
    public UserSettingsPresenter createPresenter(ClientContext clientContext) {
        // Each call returns a new presenter bound to the given client context.
        return new UserSettingsPresenter(clientContext);
    }

    @NonNull
    @Override
    public SettingsView getPresenterView() {
        // The fragment itself implements SettingsView, so the presenter talks back to this
        // instance.
        return this;
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without being attached; rows are added later in onViewCreated.
        return inflater.inflate(ViewResources.fragment_settings, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The event bus registration is removed before the save, and both run after the base
        // detach.
        EventBus.IMPL.unregister(this);
        presenter.saveSettings();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Every SWITCHER page must have a mapped id and a toggle in the layout, because the lookup
        // result is used without a null check.
        for (PageId page : PageId.values()) {
            if (page.type == SettingType.SWITCHER) {
                SwitchToggleButton toggle = rootView.findViewById(VelderioTextResolver.getLabelResId(page));
                toggle.setOnCheckedChangeListener(null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        for (PageId page : PageId.values()) {
            if (page.type == SettingType.SWITCHER) {
                SwitchToggleButton toggle = rootView.findViewById(VelderioTextResolver.getLabelResId(page));
                // Re-attaches the same listener that createSettingRow first installed, undoing
                // onPause.
                toggle.setOnCheckedChangeListener(this);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header shows the settings title and a close icon, and reports actions to
        // onHeaderAction.
        header = view.findViewById(ResourceIds3.header);
        header.setTitle(getString(StringRes.settings_title));
        header.addIcon(HeaderAction.CLOSE);
        header.setCallback(this);

        ViewGroup group = view.findViewById(ResourceIds3.settings_container);
        // Clearing the container first means the groups are never added twice if the view is
        // rebuilt into the same container.
        group.removeAllViews();

        for (SettingGroup groupType : SettingGroup.values()) {
            group.addView(createGroupHeader(group, groupType));

            // Each group's rows sit in their own vertical card with the group background, placed
            // directly after that group's header.
            LinearLayout itemsLayout = new LinearLayout(getContext());
            itemsLayout.setBackground(ResourceUtils.getDrawable(view.getContext(), ResourceIdsSecondary.settings_group_background));
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < groupType.subTypes.length; i++) {
                // Only the last row of a card starts without a divider; for example, with three
                // rows, rows 0 and 1 show dividers and row 2 does not. updateDividers later
                // recomputes this as rows are hidden.
                if (i < groupType.subTypes.length - 1) {
                    itemsLayout.addView(createSettingRow(group, groupType.subTypes[i], true));
                } else {
                    itemsLayout.addView(createSettingRow(group, groupType.subTypes[i], false));
                }
            }

            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Converts 12 dp to pixels for the current screen density, then applies it as the
            // margin on all four sides of the card.
            final int dp12 = DensityUtils.dpToPx(group.getContext(), 12.0F);
            params.setMargins(dp12, dp12, dp12, dp12);
            group.addView(itemsLayout, params);
        }

        // Called once every group header and card is in place, so whatever it adds comes after
        // them.
        DefaultTheme.addPlaceholderView(group);
    }

    @Override
    public void onHeaderAction(HeaderAction action) {
        // Any header action other than CLOSE is ignored.
        if (action == HeaderAction.CLOSE) {
            closePage();
        }
    }

    /**
     * Inflates a header with a title and an optional disclaimer; the disclaimer is hidden when the
     * group defines none. The title receives the group's mapped id, which setGroupVisible later
     * uses to find the group.
     */
    @NonNull
    public final View createGroupHeader(ViewGroup container, SettingGroup settingGroup) {
        final View groupHeader = getLayoutInflater().inflate(ViewResources.settings_group_header, container, false);
        final TextView title = groupHeader.findViewById(ResourceIds3.group_title);
        title.setText(VelderioTextResolver.getLabel(settingGroup.title, getContext()));
        final TextView disclaimer = groupHeader.findViewById(ResourceIds3.group_disclaimer);
        disclaimer.setVisibility(settingGroup.disclaimer == null ? View.GONE : View.VISIBLE);
        disclaimer.setText(VelderioTextResolver.getLabel(settingGroup.disclaimer, getContext()));

        if (settingGroup == SettingGroup.PUSH_NOTIFICATIONS) {
            // Only the push notifications header reacts to a long press.
            groupHeader.setOnLongClickListener(v -> onPushLongClick(groupHeader, v));
        }

        final Integer labelResId = VelderioTextResolver.getLabelResId(settingGroup);
        if (labelResId != null) {
            title.setId(labelResId);
        }

        return groupHeader;
    }

    /**
     * Copies the value returned by getLastUsername to the clipboard under the label "token", and
     * shows a confirmation only if the copy reports success. Returning true consumes the long
     * press, so no click follows it.
     */
    public final boolean onPushLongClick(View groupHeader, View v) {
        if (DensityUtils.copyToClipboard(groupHeader.getContext(), "token", VelderioClient.getInstance().getLocalSettings().getLastUsername())) {
            getNavigation().showMessage(getString(StringRes.token_copied), true);
        }

        return true;
    }

    /**
     * Builds one row in a layout chosen by the setting type. TEXT rows carry the page id on the
     * row and send clicks to onViewClicked. SWITCHER rows carry the id on the toggle and report
     * changes to onCheckedChanged. ALERTS_DISABLED rows show a message whose {brand_name}
     * placeholder is replaced, plus an action that opens the settings page. Any other type returns
     * null.
     */
    @NonNull
    public final View createSettingRow(ViewGroup container, PageId settingId, boolean divider) {
        if (settingId.type == SettingType.TEXT) {
            final View rowHolder = getLayoutInflater().inflate(ViewResources.settings_item_text, container, false);
            final TextView title = rowHolder.findViewById(ResourceIds3.item_title);
            final View dividerView = rowHolder.findViewById(ResourceIds3.item_divider);
            dividerView.setVisibility(divider ? View.VISIBLE : View.GONE);
            title.setText(VelderioTextResolver.getLabel(settingId.title, getContext()));

            final Integer labelResId = VelderioTextResolver.getLabelResId(settingId);
            if (labelResId != null) {
                rowHolder.setId(labelResId);
            }

            rowHolder.setOnClickListener(this::onViewClicked);

            return rowHolder;
        } else if (settingId.type == SettingType.SWITCHER) {
            final View rowHolder = getLayoutInflater().inflate(ViewResources.settings_item_switch, container, false);
            final TextView title = rowHolder.findViewById(ResourceIds3.item_title);
            final View dividerView = rowHolder.findViewById(ResourceIds3.item_divider);
            dividerView.setVisibility(divider ? View.VISIBLE : View.GONE);
            title.setText(VelderioTextResolver.getLabel(settingId.title, getContext()));
            final SwitchToggleButton toggle = rowHolder.findViewById(ResourceIds3.item_switch);

            final Integer labelResId = VelderioTextResolver.getLabelResId(settingId);
            if (labelResId != null) {
                toggle.setId(labelResId);
            }

            // For auto-login and fingerprint, clicks on the toggle go through a callback that asks
            // the presenter, passing the state the toggle would switch to.
            if (settingId == PageId.AUTO_LOGIN) {
                toggle.setToggleByClickEnabled(() -> onAutoLoginToggle(toggle));
            }

            if (settingId == PageId.FINGERPRINT) {
                toggle.setToggleByClickEnabled(() -> onFingerprintToggle(toggle));
            }

            // The listener is attached at creation, so checked changes made before the first
            // onResume also reach onCheckedChanged.
            toggle.setOnCheckedChangeListener(this);
            return rowHolder;
        } else if (settingId.type == SettingType.ALERTS_DISABLED) {
            final View rowHolder = getLayoutInflater().inflate(ViewResources.settings_item_alerts_disabled, container, false);
            final TextView title = rowHolder.findViewById(ResourceIds3.alerts_disabled_message);
            title.setText(getString(StringRes.alerts_disabled_text).replace("{brand_name}", getString(StringRes.brand_name)));

            // The alerts row itself has no click listener; only its action view responds.
            rowHolder.findViewById(ResourceIds3.alerts_disabled_action).setOnClickListener(this::onAlertsClick);

            final Integer labelResId = VelderioTextResolver.getLabelResId(settingId);
            if (labelResId != null) {
                rowHolder.setId(labelResId);
            }

            return rowHolder;
        }

        return null;
    }

    /**
     * The negated checked state is the value the click would produce; the presenter's Boolean
     * result is returned to the toggle, and any exception from the presenter propagates.
     */
    public final Boolean onAutoLoginToggle(SwitchToggleButton toggle) throws Exception {
        return presenter.setAutoLoginEnabled(!toggle.isChecked());
    }

    public final Boolean onFingerprintToggle(SwitchToggleButton toggle) throws Exception {
        return presenter.setFingerprintEnabled(!toggle.isChecked());
    }

    /**
     * The clicked view is ignored; every click opens the same settings page.
     */
    public final void onAlertsClick(View view) {
        presenter.openSettingsPage();
    }

    /**
     * Works on the card that contains the given row. For example, if a card holds rows A, B and C
     * and B is hidden, A keeps its divider and C loses it. Rows without a divider view, such as
     * the alerts row, still count toward the position. A null row makes this a no-op.
     */
    public final void updateDividers(ViewGroup groupHolder) {
        if (groupHolder != null) {
            final ViewGroup pageHolder = (ViewGroup) groupHolder.getParent();

            List<View> children = new ArrayList<>();
            for (int i = 0; i < pageHolder.getChildCount(); i++) {
                View group = pageHolder.getChildAt(i);
                if (group.getVisibility() == View.VISIBLE) {
                    children.add(group);
                }
            }

            // Every visible row but the last shows its divider.
            for (int i = 0; i < children.size(); i++) {
                View settingGroup = children.get(i);
                View divider = settingGroup.findViewById(ResourceIds3.item_divider);
                if (divider != null) {
                    divider.setVisibility(i < children.size() - 1 ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Returns null when the page has no mapped id. Otherwise it searches under the view that holds
     * the id, which for switch pages is the toggle rather than the row.
     */
    public final FontIconView getIconView(PageId pageId) {
        final Integer labelResId = VelderioTextResolver.getLabelResId(pageId);
        if (labelResId != null) {
            return rootView.findViewById(labelResId).findViewById(ResourceIds3.item_icon);
        }

        return null;
    }

    /**
     * Same lookup as getIconView, returning the value text view instead of the icon.
     */
    public final TextView getValueView(PageId pageId) {
        final Integer labelResId = VelderioTextResolver.getLabelResId(pageId);
        if (labelResId != null) {
            return rootView.findViewById(labelResId).findViewById(ResourceIds3.item_value);
        }

        return null;
    }

    /**
     * Showing the icon hides the value text; setValueText does the opposite, so a row shows at
     * most one of the two.
     */
    public final void setIconText(PageId pageId, String text) {
        FontIconView iconView = getIconView(pageId);
        if (iconView != null) {
            iconView.setText(text);
            iconView.setVisibility(View.VISIBLE);
        }

        final View valueView = getValueView(pageId);
        if (valueView != null) {
            valueView.setVisibility(View.GONE);
        }
    }

    public final void setValueText(PageId pageId, String text) {
        TextView valueView = getValueView(pageId);
        if (valueView != null) {
            valueView.setText(text);
            valueView.setVisibility(View.VISIBLE);
        }

        final View iconView = getIconView(pageId);
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Silently skips pages without a mapped id or without a toggle in the layout; both flags are
     * passed straight to setCheckedAnimated.
     */
    public final void setSwitchState(PageId pageId, boolean enabled, boolean enable) {
        final Integer labelResId = VelderioTextResolver.getLabelResId(pageId);
        if (labelResId != null) {
            final SwitchToggleButton toggle = rootView.findViewById(labelResId);
            if (toggle != null) {
                toggle.setCheckedAnimated(enabled, enable);
            }
        }
    }

    /**
     * Changes only whether the toggle is enabled, never its checked state.
     */
    public final void setSwitchEnabled(PageId pageId, boolean enabled) {
        final Integer labelResId = VelderioTextResolver.getLabelResId(pageId);
        if (labelResId != null) {
            final SwitchToggleButton toggle = rootView.findViewById(labelResId);
            if (toggle != null) {
                toggle.setEnabled(enabled);
            }
        }
    }

    public final void setGroupVisible(SettingGroup settingType, boolean visible) {
        final Integer labelResId = VelderioTextResolver.getLabelResId(settingType);
        if (labelResId != null) {
            // The id sits on the group title; the container two levels up is hidden.
            final View group = rootView.findViewById(labelResId);
            final ViewGroup groupHolder = (ViewGroup) group.getParent();
            final ViewGroup pageHolder = (ViewGroup) groupHolder.getParent();
            // A group without a mapped id skips this step, but its rows are still updated by the
            // loop below.
            pageHolder.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        // Every row takes the group's visibility, so showing a group reveals all its rows; callers
        // that need only some rows hide the others afterwards.
        for (PageId pageId : settingType.subTypes) {
            setSettingVisible(visible, pageId);
        }
    }

    /**
     * When disabled, the cash-out acceptance row is greyed out, its value is hidden and its click
     * listener is removed. Enabling restores all three. It runs both when the presenter pushes the
     * cash-out state and when the user flips that switch.
     */
    public final void setCashOutLabelEnabled(boolean enabled) {
        final Integer labelValueResId = VelderioTextResolver.getLabelResId(PageId.ACCEPT_VALUE_CHANGE_DURING_CASH_OUT);
        if (labelValueResId != null) {
            final View acceptChange = rootView.findViewById(labelValueResId);

            final TextView title = acceptChange.findViewById(ResourceIds3.item_title);
            if (title != null) {
                title.setEnabled(enabled);
            }

            acceptChange.setOnClickListener(enabled ? this : null);

            final TextView valueView = acceptChange.findViewById(ResourceIds3.item_value);
            if (valueView != null) {
                valueView.setEnabled(enabled);
                valueView.setVisibility(enabled ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void setOddsFormat(OddsFormatter.OddsFormat oddsFormat) {
        // The format's metricName is shown as is, without localization, and a null format throws
        // here.
        final String oddsFormatText = oddsFormat.metricName;

        setValueText(PageId.ODDS_FORMAT, oddsFormatText);
    }

    @Override
    public PageType getType() {
        return PageType.SETTINGS;
    }

    /**
     * Dispatches on the toggle's id, which createSettingRow set to the page's mapped id, and
     * forwards the new checked state to the presenter method paired with that toggle. The cash-out
     * switch also updates its dependent row right away, and toggles not listed here are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        final int viewId = compoundButton.getId();
        if (viewId == VelderioTextResolver.getLabelResId(PageId.QUICK_BET_AUTO_OPEN)) {
            presenter.setPreference(isChecked);
        } else if (viewId == VelderioTextResolver.getLabelResId(PageId.IN_PLAY_CASINO)) {
            presenter.setRememberMe(isChecked);
        } else if (viewId == VelderioTextResolver.getLabelResId(PageId.SHOW_CASH_OUT)) {
            presenter.setAlertsEnabled(isChecked);
            setCashOutLabelEnabled(isChecked);
        }
    }

    /**
     * Over 200 ms, fades in from transparent while scaling from 70% to full size.
     * createExitAnimator runs the reverse.
     */
    @Override
    public Animator createEnterAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(rootView, View.ALPHA, 0f, 1f);
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(rootView, View.SCALE_X, 0.7f, 1f);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(rootView, View.SCALE_Y, 0.7f, 1f);

        animatorSet.playTogether(alpha, scaleX, scaleY);
        animatorSet.setDuration(200);
        return animatorSet;
    }

    @Override
    public Animator createExitAnimator() {
        // Like the enter animator, this targets rootView, so it must be built after the view has
        // been created.
        AnimatorSet animatorSet = new AnimatorSet();
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(rootView, View.ALPHA, 1f, 0f);
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(rootView, View.SCALE_X, 1, 0.7f);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(rootView, View.SCALE_Y, 1, 0.7f);

        animatorSet.playTogether(alpha, scaleX, scaleY);
        animatorSet.setDuration(200);
        return animatorSet;
    }
}
