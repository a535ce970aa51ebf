/*
 * Runs the More page: an account area, a bonus progress card, a teaser carousel, a horizontal list
 * of page items and a column of menu rows built in code. The presenter drives the screen through
 * the MorePageView setters, which show or hide views and fill them with text. Taps come back
 * through onViewClicked, the header and teaser callbacks and a few lambdas, and each one either
 * calls the presenter or opens a page through the navigation. onViewCreated and setupMenu assign
 * every view field, so they must run before any presenter call that touches a field. onResume and
 * onPause attach and detach the footer callback, scroll behavior and navigation listener in
 * matching pairs.
 */
package app.dialogs;

import app.analytics.AnalyticsEventHub;

import eventbus.EventBus;

import app.tabs.HeaderView;

import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.velderio.list.ClickableListItem;
import app.velderio.list.MoreDashboardItem;
import app.velderio.list.TeasersItem;

import app.jalvedor.scroll.MultiItemAdapter;
import app.jalvedor.scroll.RecyclerController;

import behavior.CustomScrollBehavior;

import app.config.ConfigHolder;

import app.ui.RegulationFooterView;

import bonus.BonusCash;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.BaseApplication;
import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringIds;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.header.MoreFragmentHeaderView;
import velnedex.corp.velderio.client.ui.recycler.CustomHorizontalLinearLayoutManager;
import velnedex.corp.velderio.client.ui.view.BaseTextView;
import velnedex.corp.velderio.client.ui.view.CircularProgressBarWithText;
import velnedex.corp.velderio.client.ui.view.FontIconView;
import velnedex.corp.velderio.client.ui.view.ScrollViewWithCustomBehavior;
import velnedex.corp.velderio.client.ui.view.TeaserViewPager;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.data.ListItem;
import velnedex.corp.velderio.core.data.TeasersWidgetItemData;
import velnedex.corp.velderio.core.data.teaser.Teaser;
import velnedex.corp.velderio.core.more.MorePageItem;
import velnedex.corp.velderio.core.more.MorePageView;
import velnedex.corp.velderio.core.more.MorePresenter;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.regulation_footer.RegulationFooterMarker;
import velnedex.corp.velderio.core.user_menu.UserMenuItemId;
import velnedex.corp.velderio.core.web.WebPage2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import resources.ResourceUtils;

public class MoreFragment extends BaseFragment<MorePresenter, MorePageView> implements MorePageView,
    Navigator.NavigationListener, TeasersWidgetItemData.TeasersCallback, RegulationFooterMarker, HeaderView.HeaderListener {
    public View topBackground;
    public MoreFragmentHeaderView header;

    public ScrollViewWithCustomBehavior scrollContainer;
    public View  userSection;
    public View  progressLayout;
    public ProgressBar progressBar;
    public CircularProgressBarWithText circularProgress;
    public View loginButton;
    public View registerButton;
    public TeaserViewPager teaserPager;
    public TeasersItem.TeasersViewHolder teaserPresenter;
    public View teaserContainer;

    public TextView balanceLabel;
    public TextView balanceValue;
    public View itemRow;
    public TextView promotionTitle;
    public View promotionsRow;
    public View withdrawRow;
    public View accountRow;
    public View depositRow;
    public View deadlineRow;

    public View historyRow;
    public View forgotPasswordRow;
    public View logoutRow;
    public View messagesRow;
    public View loadingView;

    public View progressCard;
    public BaseTextView progressTitle;
    public FontIconView progressIcon;
    public BaseTextView progressSubtitle;
    public BaseTextView progressAmountText;
    public BaseTextView progressDetailText;
    public BaseTextView progressPercentText;
    public Button progressActionButton;
    public RecyclerController moreItemsAdapter;

    public RegulationFooterView headerActionsView;
    public FontIconView expandIcon;


    /**
     * Builds the presenter for this page from the client context. The presenter then talks back to
     * the fragment through getPresenterView.
     */
    @Override
    @NonNull
    public MorePresenter createPresenter(ClientContext clientContext) {
        return new MorePresenter(clientContext);
    }

    /**
     * Returns the fragment itself, because it implements MorePageView directly.
     */
    @NonNull
    @Override
    public MorePageView getPresenterView() {
        return this;
    }

    /**
     * Always false, so this page never takes a back step of its own.
     */
    @Override
    public boolean canGoBack() {
        return false;
    }

    /**
     * Reports the visible fragment to the event bus after the base class has handled visibility.
     */
    @Override
    public void onPageVisible() {
        super.onPageVisible();
        EventBus.IMPL.onMoreFragment(this);
    }

    /**
     * Paints the root view with the page background color once the first layout has happened.
     */
    @Override
    public void onFirstLayout() {
        super.onFirstLayout();
        rootView.setBackgroundColor(ResourceUtils.getColor(rootView.getContext(),
            ResourceIds2.colorPageBackground));
    }

    public int count = 0;
    public long timePressed = 0;


    /**
     * Puts the themed footer view where the placeholder was, then builds the menu rows in a fixed
     * order. The order of createMenuRow calls is the order the rows appear on screen. Each row
     * that a setter later shows or hides is kept in a field.
     */
    public final void setupMenu(@NonNull View root) {
        View placeHolder = root.findViewById(ResourceIds3.footerPlaceholder);
        // When the layout has a placeholder, the footer view from the theme takes its slot. It
        // goes in at the same child index with the same layout params, so the surrounding layout
        // does not shift.
        if (placeHolder != null) {
            ViewGroup.LayoutParams holderParams = placeHolder.getLayoutParams();
            ViewGroup parent = (ViewGroup) placeHolder.getParent();
            headerActionsView = ConfigHolder.getTheme().getStyleSheet(root.getContext());
            int index = parent.indexOfChild(placeHolder);
            parent.removeView(placeHolder);
            parent.addView(headerActionsView, index, holderParams);
        } else {
            // Without a placeholder, the footer is taken to be the parent of the footerContent
            // view, and it is cast to RegulationFooterView.
            headerActionsView = (RegulationFooterView) root.findViewById(ResourceIds3.footerContent).getParent();
        }
        LinearLayout linearLayout = root.findViewById(ResourceIds3.menuContainer);

        deadlineRow = createMenuRow(linearLayout, ResourceIds3.menuLinkRow, StringRes.menuLinkLabel, StringRes.menuLinkIcon);
        // This must come after deadlineRow is assigned, because setLoading reads that field. With
        // false, the link row starts out hidden.
        setLoading(false);
        withdrawRow = createMenuRow(linearLayout, ResourceIds3.menuWithdraw, StringRes.menuWithdrawLabel,
            StringRes.menuWithdrawIcon);
        createMenuRow(linearLayout, ResourceIds3.menuSelectAccount, StringRes.menuSelectAccountLabel, StringRes.menuSelectAccountIcon);
        forgotPasswordRow = createMenuRow(linearLayout, ResourceIds3.menuForgotPassword, StringRes.menuForgotPasswordLabel,
            StringRes.menuForgotPasswordIcon);
        historyRow = createMenuRow(linearLayout, ResourceIds3.menuHistory, StringRes.menuHistoryLabel,
            StringRes.menuHistoryIcon);
        accountRow = createMenuRow(linearLayout, ResourceIds3.menuMyAccount, StringRes.menuMyAccountLabel,
            StringRes.menuMyAccountIcon);
        createMenuRow(linearLayout, ResourceIds3.menuResponsibleGambling, StringRes.menuResponsibleGamblingLabel,
            StringRes.menuResponsibleGamblingIcon);
        createMenuRow(linearLayout, ResourceIds3.menuHelpAndInfo, StringRes.menuHelpAndInfoLabel, StringRes.menuHelpAndInfoIcon);
        logoutRow = createMenuRow(linearLayout, ResourceIds3.menuLogout, StringRes.menuLogoutLabel,
            StringRes.menuLogoutIcon);

        // The settings button, and possibly the chat button, are only shown and wired when the
        // application reports that tracking is off. Otherwise both keep their layout visibility
        // and get no listeners.
        if (!((BaseApplication) getActivity().getApplication()).isTrackingEnabled()) {
            View settingsView = root.findViewById(ResourceIds3.settingsButton);
            settingsView.setVisibility(View.VISIBLE);
            settingsView.setOnClickListener(this::onSettingsClicked);
            // Long press runs the debug action and confirms it with a short vibration.
            settingsView.setOnLongClickListener(v -> {
                VelderioClient.getInstance().getNavigation().openDebugMenu();
                Vibrator vibrator = (Vibrator) root.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The effect lasts 300 ms at amplitude 10, on the platform scale where 1
                        // is weakest and 255 is strongest.
                        vibrator.vibrate(VibrationEffect.createOneShot(300, 10));
                    } else {
                        // Before Android O there is no amplitude setting, so only the 300 ms
                        // duration is given.
                        vibrator.vibrate(300);
                    }
                }
                // Returning false leaves the long press unconsumed, so the ordinary click handler
                // can still run when the finger lifts.
                return false;
            });

            // The chat button also needs the brand's feature config to allow contact chat, inside
            // the same tracking check.
            if (VelderioClient.getInstance().getBrandConfig().getFeatureConfig().hasContactChat(VelderioClient.getInstance())) {
                View chat = root.findViewById(ResourceIds3.chatButton);
                chat.setVisibility(View.VISIBLE);
                chat.setOnClickListener(this::onChatClicked);
            }

        }
    }

    /**
     * The settings button opens messages through the presenter.
     */
    public final void onSettingsClicked(View view) {
        presenter.openMessages();
    }

    /**
     * Hands the fragment to the presenter's openCasinoGame call.
     */
    public final void onChatClicked(View view) {
        presenter.openCasinoGame(this);

    }

    /**
     * Builds one horizontal row with its id set to `id`, adds it to `root` and returns it. The id
     * is what onViewClicked matches to decide what a tap on the row does. Text and icon come from
     * string resources.
     */
    public final View createMenuRow(ViewGroup root, int id, int textId, int iconId ) {
        LinearLayout row = new LinearLayout(getContext());
        row.setId(id);

        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Uses the same horizontal margin on the left and right, and the same vertical margin on
        // the top and bottom.
        params.setMargins(getContext().getResources().getDimensionPixelSize(ResourceIdsPrimary.menuRowMarginHorizontal), getContext().getResources().getDimensionPixelSize(ResourceIdsPrimary.menuRowMarginVertical), getContext().getResources().getDimensionPixelSize(ResourceIdsPrimary.menuRowMarginHorizontal), getContext().getResources().getDimensionPixelSize(ResourceIdsPrimary.menuRowMarginVertical));
        row.setLayoutParams(params);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundResource(ResourceIdsSecondary.menuRowBackground);
        BaseTextView textView = new BaseTextView(new ContextThemeWrapper(getContext(), StringIds.menuRowTextStyle));

        // Width 0 with weight 0.75 here and 0.25 for the icon splits the row 3:1. For example, a
        // 400 px row gives the label 300 px and the icon 100 px.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0,
            getContext().getResources().getDimensionPixelSize(ResourceIdsPrimary.menuRowHeight),
            0.75f
        );

        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.START | Gravity.CENTER);
        // A long label stays on one line and is cut with an ellipsis at the end, so it never
        // pushes the icon off the row.
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(getContext().getString(textId));
        row.addView(textView);

        FontIconView iconView = new FontIconView(new ContextThemeWrapper(getContext(), StringIds.menuRowIconStyle));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(0,
            getContext().getResources().getDimensionPixelSize(ResourceIdsPrimary.menuRowHeight),
            0.25f
        );
        iconView.setLayoutParams(iconParams);
        iconView.setGravity(Gravity.END | Gravity.CENTER);
        iconView.setText(getContext().getString(iconId));
        row.addView(iconView);

        // Every menu row shares the fragment as its click listener. The row's id is what tells the
        // taps apart.
        row.setOnClickListener(this);
        root.addView(row);

        return row;
    }

    /**
     * When enabled, the expand button shows the collapse icon; otherwise it shows the expand icon.
     */
    @Override
    public void setCashOutEnabled(boolean enabled) {
        expandIcon.setText(getString(enabled ? StringRes.iconCollapse : StringRes.iconExpand));
    }

    /**
     * Shows the header's MESSAGES icon while refreshing is true and hides it again when it is
     * false.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            header.setIconVisible(HeaderView.HeaderAction.MESSAGES, true);
        } else {
            header.setIconInvisible(HeaderView.HeaderAction.MESSAGES);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.fragmentMore, container, false);
    }

    /**
     * Scrolls the page back to the top. Nothing is reloaded here.
     */
    @Override
    public void reload() {
        scrollContainer.scrollTo(0, 0);
    }
    /**
     * Looks up and wires every view field. The calls that end this method need fields set earlier:
     * setTeaserVisibility needs teaserPager and teaserContainer, setupMenu needs
     * header-independent rows, and clearItems needs teaserPresenter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.IMPL.onMoreFragmentViewCreated(this, view, savedInstanceState);
        scrollContainer = view.findViewById(ResourceIds3.scrollContainer);
        topBackground = view.findViewById(ResourceIds3.topBackground);
        header = view.findViewById(ResourceIds3.header);
        header.setCallback(this);
        // Puts the brand name resource in place of the {brand_name} token in the subtitle
        // template.
        header.setSubtitleText(getString(StringRes.headerSubtitleTemplate).replace("{brand_name}", getString(StringRes.brandName)));

        Drawable headerDrawable = ConfigHolder.getTheme().getHeaderDrawable(getContext());
        // A header drawable from the theme replaces the header's own background and bitmap. The
        // drawable is set on topBackground instead.
        if (headerDrawable != null) {
            header.setBackground(null);
            header.setBackgroundBitmap(null);
            topBackground.setBackground(headerDrawable);
        }

        userSection = view.findViewById(ResourceIds3.userSection);
        progressLayout = view.findViewById(ResourceIds3.progressLayout);
        loginButton = view.findViewById(ResourceIds3.loginButton);
        loginButton.setOnClickListener(this);
        registerButton = view.findViewById(ResourceIds3.registerButton);
        registerButton.setOnClickListener(this);

        teaserPager = view.findViewById(ResourceIds3.teaserPager);
        // Wraps the pager in a teaser view holder, so clearItems can bind teaser data into it at
        // position 0.
        teaserPresenter = new TeasersItem.TeasersViewHolder(teaserPager, ItemType.TEASERS);
        teaserContainer = view.findViewById(ResourceIds3.teaserContainer);

        messagesRow = view.findViewById(ResourceIds3.promotionsButton);
        messagesRow.setOnClickListener(this);
        itemRow = view.findViewById(ResourceIds3.itemRow);
        balanceLabel = view.findViewById(ResourceIds3.balanceLabel);
        balanceValue = view.findViewById(ResourceIds3.balanceValue);
        promotionTitle = view.findViewById(ResourceIds3.promotionTitle);
        promotionsRow = view.findViewById(ResourceIds3.infoLink);
        promotionsRow.setOnClickListener(this);

        depositRow = view.findViewById(ResourceIds3.depositButton);
        depositRow.setOnClickListener(this);

        progressCard = view.findViewById(ResourceIds3.bonusCard);
        progressTitle = progressCard.findViewById(ResourceIds3.bonusTitle);
        progressIcon = progressCard.findViewById(ResourceIds3.bonusExpandIcon);
        progressSubtitle = progressCard.findViewById(ResourceIds3.bonusProgressText);
        progressAmountText = progressCard.findViewById(ResourceIds3.bonusAmountText);
        progressBar = progressCard.findViewById(ResourceIds3.bonusProgressBar);
        circularProgress = progressCard.findViewById(ResourceIds3.bonusCircularProgress);
        progressDetailText = progressCard.findViewById(ResourceIds3.bonusExpiryText);
        progressPercentText = progressCard.findViewById(ResourceIds3.bonusDetailsLink);
        progressActionButton = progressCard.findViewById(ResourceIds3.bonusActionButton);

        // The indicator and teasers start out visible. clearItems, at the end of this method,
        // hides the teasers if none exist for the More location.
        progressLayout.setVisibility(View.VISIBLE);
        setTeaserVisibility(View.VISIBLE);
        loadingView = view.findViewById(ResourceIds3.moreItemsSection);

        RecyclerView moreItemsList = view.findViewById(ResourceIds3.moreItemsList);
        moreItemsAdapter = new RecyclerController(moreItemsList,
            new MultiItemAdapter(moreItemsList, true),
            new CustomHorizontalLinearLayoutManager(getContext()));
        // Starts the horizontal list at position 1 rather than 0.
        moreItemsAdapter.scrollToPosition(1);

        expandIcon = view.findViewById(ResourceIds3.expandButton);
        expandIcon.setOnClickListener(this);
        setupMenu(view);
        clearItems();
    }

    /**
     * Shows or hides the bonus action button and flips the card's expand icon to match.
     */
    public final void onExpandToggled(View view) {
        toggleRow(progressActionButton, progressIcon);
    }

    /**
     * Passes a tapped dashboard item to the presenter. showItems wires this as each item's click
     * callback.
     */
    public final void onMorePageItemClicked(MorePageItem item){
        presenter.onItemSelected(item);
    }

    public final void setTeaserVisibility(int visibility) {
        teaserPager.setVisibility(visibility);
        teaserContainer.setVisibility(visibility);
    }

    /**
     * Flips detailRow between VISIBLE and GONE and sets the matching icon. A row that is INVISIBLE
     * counts as not visible, so it becomes VISIBLE.
     */
    public final void toggleRow(View detailRow, FontIconView icon) {
        if (detailRow.getVisibility() == View.VISIBLE) {
            detailRow.setVisibility(View.GONE);
            icon.setText(getString(StringRes.iconExpand));
        } else {
            detailRow.setVisibility(View.VISIBLE);
            icon.setText(getString(StringRes.iconCollapse));
        }
    }

    /**
     * Asks the presenter to open the bonus's details link as a deep link.
     */
    public final void onProgressDetailsClicked(BonusCash data, View view) {
        presenter.onDeepLinkRequested(data.getDetailsLink());
    }

    /**
     * Passes the bonus's action link to the presenter.
     */
    public final void onProgressActionClicked(BonusCash data, View view) {
        presenter.onBonusCashClicked(data.getActionLink());
    }

    @Override
    public void setIndicatorVisible(boolean isVisible) {
        progressLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBonusesEnabled(boolean enabled) {
        loadingView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * The isLoading flag controls only the visibility of the link row built first in setupMenu.
     */
    @Override
    public void setLoading(boolean isLoading) {
        deadlineRow.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * A logged-in user sees the user section and the withdraw, account, deposit, history and
     * logout rows, plus the header BACK icon. A logged-out user sees only the forgot-password row
     * from this set. The method ends by refreshing the teasers.
     */
    @Override
    public void setButtonsEnabled(boolean isLoggedIn, boolean isOpenSportEnabled) {
        userSection.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        withdrawRow.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        accountRow.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        depositRow.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        historyRow.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        logoutRow.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        forgotPasswordRow.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
        if (isLoggedIn) {
            header.setIconVisible(HeaderView.HeaderAction.BACK, true);
        } else {
            header.setIconInvisible(HeaderView.HeaderAction.BACK);
        }
        clearItems();
    }

    /**
     * The enabled flag controls only the visibility of the promotions button.
     */
    @Override
    public void setSwipeEnabled(boolean enabled) {
        messagesRow.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }



    /**
     * With a null argument the bonus card is hidden. Otherwise it is filled with the title, the
     * percentage, the formatted amounts and the expiry line, and its click handlers are set.
     */
    @Override
    public void openPage(BonusCash bonusCash) {
        if (bonusCash != null) {
            progressCard.setVisibility(View.VISIBLE);
            // A null title is replaced by an empty string, so Html.fromHtml always gets a string
            // to parse.
            progressTitle.setText(
                Html.fromHtml(bonusCash.getTitle() == null ? "" : bonusCash.getTitle())
            );

            // Progress divided by target, times 100, rounded down. For example, 30 of 120 gives
            // 25, and 50 of 150 gives 33.33, which becomes 33. The same value feeds the text, the
            // linear bar and the circular bar.
            int progressInPercents = (int) Math.floor(bonusCash.getProgressAmount()  / bonusCash.getTargetAmount() * 100f);

            String subtitleText = getString(StringRes.bonusProgressTemplate);
            String progressText = subtitleText.replace("{progress_value}", String.valueOf(progressInPercents));
            progressSubtitle.setText(progressText);
            progressAmountText.setText(buildProgressAmounts(bonusCash));
            progressBar.setProgress(progressInPercents);
            circularProgress.setIcon(StringRes.bonusIcon, ResourceIds2.colorBonusIcon);
            circularProgress.setProgress(progressInPercents);
            SpannableString expiryText = buildExpiryText(bonusCash);
            progressDetailText.setText(expiryText);
            // Adds the underline flag to the existing paint flags, so the details link looks like
            // a link without losing its other flags.
            progressPercentText.setPaintFlags(progressPercentText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Each lambda captures this bonusCash, so the last call to openPage decides which
            // bonus the taps act on.
            progressPercentText.setOnClickListener(v -> onProgressDetailsClicked(bonusCash, v));

            progressActionButton.setOnClickListener(v -> onProgressActionClicked(bonusCash, v));
            progressIcon.setOnClickListener(this::onExpandToggled);

        } else {
            progressCard.setVisibility(View.GONE);
        }

    }

    /**
     * Formats the target and progress amounts in the user's balance currency. It then hands them
     * to buildAmountText as total and earned.
     */
    public final SpannableStringBuilder buildProgressAmounts(BonusCash bonusCash){
        VelderioClient client = VelderioClient.getInstance();
        String totalValue = OddsFormatter.formatAmount(client, client.getUserDataManager().getBalance().getCurrency().getCurrencyCode(), BigDecimal.valueOf(bonusCash.getTargetAmount()));
        String earnedValue = OddsFormatter.formatAmount(client, client.getUserDataManager().getBalance().getCurrency().getCurrencyCode(), BigDecimal.valueOf(bonusCash.getProgressAmount()));
        return buildAmountText(totalValue, earnedValue);
    }

    /**
     * Produces "earned / total" with only the total in bold. For "5.00" earned of "20.00", the
     * text is "5.00 / 20.00" and the bold span covers characters 7 to 12.
     */
    public final SpannableStringBuilder buildAmountText(String totalValue, String earnedValue){
        SpannableStringBuilder spannable = new SpannableStringBuilder()
            .append(earnedValue)
            .append(" ")
            .append("/")
            .append(" ")
            .append(totalValue);

        spannable.setSpan(new StyleSpan(Typeface.BOLD), spannable.length() - totalValue.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Fills the expiry template's {deadline}, {date_expiration}, {day_value} and {day_type}
     * tokens. The deadline label is then colored.
     */
    public final SpannableString buildExpiryText(BonusCash bonusCash) {
        long diffInMillis = bonusCash.getExpiryDate().getTime() - System.currentTimeMillis();
        // The conversion truncates toward zero. For example, 47 hours left gives 1 day, and less
        // than 24 hours gives 0. A date already past gives 0 or a negative count.
        long diffInDays = TimeUnit.DAYS.convert(diffInMillis, TimeUnit.MILLISECONDS);

        String deadline = getString(StringRes.bonusDeadline);
        String expiryText = getString(StringRes.bonusExpiryTemplate);

        expiryText = expiryText.replace("{deadline}", deadline);
        expiryText = expiryText.replace("{date_expiration}", OddsFormatter.formatDate(bonusCash.getExpiryDate().getTime()));
        expiryText = expiryText.replace("{day_value}", String.valueOf(diffInDays));
        // Only a count of exactly 1 takes the singular word. 0 and negative counts take the
        // plural.
        expiryText = expiryText.replace("{day_type}", getString(diffInDays == 1 ? StringRes.day : StringRes.days));

        SpannableString spannable = new SpannableString(expiryText);
        // Colors the first deadline.length() characters. These are the deadline label only when
        // the template starts with {deadline}.
        spannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(rootView.getContext(), ResourceIds2.colorDeadline)), 0, deadline.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Despite its name, this refreshes the teaser carousel from the teasers stored for the More
     * location. With none, the pager and its container are hidden.
     */
    @Override
    public void clearItems() {
        List<Teaser> teasers = VelderioClient.getInstance().getTeaserData().getTeasers(Teaser.TeaserLocation.MORE);
        if (teasers.isEmpty())
            setTeaserVisibility(View.GONE);
        else {
            setTeaserVisibility(View.VISIBLE);
            // The TeasersItem is built once with this fragment as its callback. Later calls only
            // swap in the new teaser list before binding again at position 0.
            if (promotionsPresenter == null) {
                promotionsPresenter = new TeasersItem("promotional_more", teasers, MoreFragment.this);
            } else
                promotionsPresenter.setTeasers(teasers);
            promotionsPresenter.bindViewHolder(teaserPresenter, 0, null);
        }
    }

    /**
     * Made lazily by clearItems and reused across refreshes. It is null until the first non-empty
     * teaser list arrives.
     */
    public TeasersItem promotionsPresenter;

    /**
     * hasTeaser switches between itemRow and the balance label. The balance value appears only
     * when subTitle is non-empty and hasTeaser is false. For example, title "Jo", subTitle
     * "12.00", hasTeaser false shows both the label and the prefixed balance. The same values with
     * hasTeaser true show only itemRow.
     */
    @Override
    public void showItem(String title, String subTitle, boolean hasTeaser, boolean highlight) {
        itemRow.setVisibility(hasTeaser ? View.VISIBLE : View.GONE);
        balanceLabel.setVisibility(hasTeaser ? View.GONE : View.VISIBLE);
        balanceLabel.setText(title);
        // highlight both picks the title text and shows the promotions row. Without it the row is
        // hidden and gets the plain title.
        if (highlight) {
            promotionTitle.setText(getString(StringRes.infoLinkTitleHighlighted));
            promotionsRow.setVisibility(View.VISIBLE);
        } else {
            promotionTitle.setText(getString(StringRes.infoLinkTitle));
            promotionsRow.setVisibility(View.GONE);
        }
        boolean hasBalance = !StringUtils.isEmpty(subTitle) && !hasTeaser;
        balanceValue.setVisibility(hasBalance ? View.VISIBLE : View.GONE);
        if (hasBalance) {
            String balanceText = getString(StringRes.balancePrefix) + " " + subTitle;
            balanceValue.setText(balanceText);
        }

    }

    /**
     * The message is shown as the header title and count as the header subtitle. This replaces the
     * subtitle set in onViewCreated.
     */
    @Override
    public void showMessage(String message, String count) {
        header.setTitle(message);
        header.setSubtitleText(count);
    }

    /**
     * BACK goes back in the navigation and MESSAGES opens the inbox. Any other header action is
     * ignored.
     */
    @Override
    public void onHeaderAction(HeaderView.HeaderAction action) {
        if (action == HeaderView.HeaderAction.BACK) {
            getNavigation().goBack();
        } else if (action == HeaderView.HeaderAction.MESSAGES) {
            getNavigation().openInboxMessages(null);
        }
    }

    /**
     * Reports the teaser to analytics under "promotional" on the More page before passing the
     * image click to the presenter.
     */
    @Override
    public void onTeaserClick(Teaser teaser) {
        AnalyticsEventHub.IMPL.onTeaserChanged(teaser, "promotional", PageType.MORE);
        presenter.onTeaserImageClicked(teaser);
    }

    /**
     * Same as onTeaserClick, but it also reports the teaser's position and sends a link click to
     * the presenter.
     */
    @Override
    public void onTeaserClickAt(Teaser teaser, int pos) {
        AnalyticsEventHub.IMPL.onTeaserShown(teaser, "promotional", PageType.MORE, pos);
        presenter.onTeaserLinkClicked(teaser);
    }

    /**
     * Keeps only items of type MORE_PAGE_ITEM, wraps each in a dashboard item that calls
     * onMorePageItemClicked, and replaces the list contents. Items of other types are dropped. An
     * empty input clears the list.
     */
    @Override
    public void showItems(List<ListItem> itemList) {
        List<ClickableListItem> moreDashboardItemList = new ArrayList<>();
        for (ListItem listItem : itemList){
            if (listItem.getType() == ItemType.MORE_PAGE_ITEM){
                moreDashboardItemList.add(new MoreDashboardItem((MorePageItem) listItem, this::onMorePageItemClicked));
            }
        }
        moreItemsAdapter.setItems(moreDashboardItemList);
    }

    /**
     * This page does nothing on resume or pause events from the navigator. The other navigation
     * events go to NavigationListenerCommands.
     */
    @Override
    public void onPageResumed(Navigator navigator, NavigationEntry newNavigationEntry) {
    }

    @Override
    public void onPagePushed(Navigator navigator, NavigationEntry newNavigationEntry) {
        NavigationListenerCommands.onPagePushed(this, navigator, newNavigationEntry);
    }

    @Override
    public void onPageReplaced(Navigator navigator, NavigationEntry oldNavigationEntry, NavigationEntry newNavigationEntry) {
        NavigationListenerCommands.onPageReplaced(this, navigator, oldNavigationEntry, newNavigationEntry);
    }

    @Override
    public void onPageClosed(Navigator navigator, NavigationEntry newCurrentNavigationEntry) {
        NavigationListenerCommands.onPageClosed(this, navigator, newCurrentNavigationEntry);
    }

    @Override
    public void onPagePopped(Navigator navigator, NavigationEntry navigationEntry) {
        NavigationListenerCommands.onPagePopped(this, navigator, navigationEntry);
    }

    @Override
    public void onPagePaused(Navigator navigator, NavigationEntry oldNavigationEntry) {
    }

    @Override
    public void onPageFocused(Navigator navigator, PageType pageType) {
        NavigationListenerCommands.onPageFocused(this, navigator, pageType);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        NavigationListenerCommands.onVisibilityChanged(this, visible);
    }

    @Override
    public void onOrientationChanged(Navigator.Orientation orientation) {
        NavigationListenerCommands.onOrientationChanged(this, orientation);
    }

    /**
     * Matches the tapped view's id against the known buttons and menu rows. Some taps post an
     * event-bus or user-menu event first, then open a page through the presenter or the
     * navigation. An id that matches nothing is ignored. The settings and chat buttons have their
     * own listeners and are not handled here.
     */
    @Override
    public void onViewClicked(View view) {
        if (view.getId() == ResourceIds3.loginButton) {
            EventBus.IMPL.onExpanded();
            presenter.openLanding();
        } else if (view.getId() == ResourceIds3.registerButton) {
            EventBus.IMPL.onSubmit();
            presenter.openPage(WebPage2.REGISTRATION);
        } else if (view.getId() == ResourceIds3.depositButton) {
            EventBus.IMPL.onConfirm();
            presenter.openPage(WebPage2.DEPOSIT_FUNDS);
        } else if (view.getId() == ResourceIds3.menuResponsibleGambling) {
            EventBus.IMPL.onUserMenuItem(UserMenuItemId.RESPONSIBLE_GAMBLING);
            getNavigation().openWebPage(WebPage2.getComplianceWebPage(VelderioClient.getInstance()));
        } else if (view.getId() == ResourceIds3.menuHelpAndInfo) {
            EventBus.IMPL.onUserMenuItem(UserMenuItemId.HELP_AND_INFO);
            getNavigation().openUserMenu(UserMenuItemId.HELP_AND_INFO);
        } else if (view.getId() == ResourceIds3.promotionsButton) {
            presenter.openPage(WebPage2.PROMOTIONS);
        } else if (view.getId() == ResourceIds3.menuMyAccount) {
            EventBus.IMPL.onUserMenuItem(UserMenuItemId.MY_ACCOUNT);
            getNavigation().openUserMenu(UserMenuItemId.MY_ACCOUNT);
        } else if (view.getId() == ResourceIds3.menuLogout) {
            EventBus.IMPL.onUserMenuItem(UserMenuItemId.LOGOUT);
            presenter.onLogoutClicked();
        } else if (view.getId() == ResourceIds3.expandButton) {
            presenter.toggleExpanded();
        } else if (view.getId() == ResourceIds3.menuHistory) {
            EventBus.IMPL.onUserMenuItem(UserMenuItemId.HISTORY);
            getNavigation().openWebPage(WebPage2.TRANSACTION_HISTORY);
        } else if (view.getId() == ResourceIds3.menuSelectAccount) {
            presenter.onAccountSelected();
        } else if (view.getId() == ResourceIds3.menuWithdraw) {
            getNavigation().openWebPage(WebPage2.WITHDRAWAL);
        } else if (view.getId() == ResourceIds3.menuLinkRow) {
            // The link row opens the brand's site URL outside the app, through openUrl.
            openUrl(VelderioClient.getInstance().getBrandConfig().getFeatures().getSiteUrl());
        } else if (view.getId() == ResourceIds3.menuForgotPassword) {
            getNavigation().openWebPage(WebPage2.FORGOT_PASSWORD);
        } else if (view.getId() == ResourceIds3.infoLink) {
            getNavigation().openInfoPage();
        }
    }

    /**
     * Asks the system to show the URL in whatever app handles ACTION_VIEW, as a new task. If no
     * app can handle it, the exception is swallowed and nothing happens.
     */
    public void openUrl(String url) {
        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        try {
            requireContext().startActivity(i);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps the view under this class's name, so a later onCreateView can reuse it.
        registerView(getClass().getName(), rootView);
    }

    /**
     * Undoes in onPause what onResume sets up: footer browsers paused, footer callback cleared,
     * scroll behavior removed and navigation listener dropped. This stops events reaching the
     * fragment while it is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        headerActionsView.pauseBrowsers();
        headerActionsView.setCallback(null);
        scrollContainer.setBehavior(null);
        getNavigation().removeNavigationListener(this);
    }

    /**
     * Must mirror onPause. Each resume adds the navigation listener that onPause removes, and it
     * installs a fresh CustomScrollBehavior.
     */
    @Override
    public void onResume() {
        super.onResume();
        headerActionsView.resumeBrowsers();
        headerActionsView.setCallback(this);
        scrollContainer.setBehavior(new CustomScrollBehavior<>());
        getNavigation().addNavigationListener(this);
    }

    /**
     * Identifies this fragment as the MORE page to the navigation.
     */
    @Override
    public PageType getType() {
        return PageType.MORE;
    }
}
