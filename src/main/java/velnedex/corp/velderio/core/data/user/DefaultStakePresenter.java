/*
 * Edits the default stake and the predefined stakes through the on-screen keyboard.
 * mCurrentEditingProperty records which entry is active: PROPERTY_NONE, the manual default stake,
 * or a predefined index from 0 to 2. Keyboard callbacks post work through postViewLockedAction,
 * which calls applyStakeInput, onStakeTextChanged or commitEdit on the bound view. commitEdit
 * returns the state to none. Values go into the settings object, and saveSettings persists them
 * only if they differ from the copy taken in the constructor.
 */
package velnedex.corp.velderio.core.data.user;

import app.analytics.AnalyticsEventHub;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.VelderioConstants;
import velnedex.corp.velderio.core.keyboard.KeyboardListener;
import velnedex.corp.velderio.core.keyboard.KeyboardManager;
import velnedex.corp.velderio.core.keyboard.KeyboardView;

import java.math.BigDecimal;

import org.jetbrains.annotations.Nullable;

public class DefaultStakePresenter extends BasePresenter<BetSettingsView> implements KeyboardListener,
        KeyboardManager.CloseListener
{
    private static final int PROPERTY_NONE = -1;
    /**
     * Set well apart from the 0..2 predefined range, so the manual stake can never be mistaken for
     * a stake index.
     */
    private static final int PROPERTY_MANUAL_STAKE = 10;
    private static final int PROPERTY_PREDEFINED_STAKE_FIRST = 0;
    private static final int PROPERTY_PREDEFINED_STAKE_LAST = 2;

    private final UserSettings mSettings;
    private final UserSettings mOldSettings;
    private int mCurrentEditingProperty;
    /**
     * Set only in onViewBound, so formatting before the view is bound passes a null currency.
     */
    private String currency;


    public DefaultStakePresenter(ClientContext clientContext)
    {
        super(clientContext);
        mSettings = clientContext.getUserDataManager().getSettings();
        mOldSettings = mSettings.copy();
        mCurrentEditingProperty = PROPERTY_NONE;
    }

    public final boolean isEditingPredefinedStake()
    {
        // Predefined indexes double as positions in the stakes array and in setStake.
        return mCurrentEditingProperty >= PROPERTY_PREDEFINED_STAKE_FIRST && mCurrentEditingProperty <= PROPERTY_PREDEFINED_STAKE_LAST;
    }

    public final boolean isStakeEditable()
    {
        return mClientContext.getBrandConfig().getFeatures().isPredefinedStakeEditable();
    }

    public final void applyStakeInput(BigDecimal amount, BetSettingsView view)
    {
        switch (mCurrentEditingProperty)
        {
            case PROPERTY_NONE:
                break;
            // A valid amount is stored and shown; an invalid one leaves the settings untouched and
            // shows the stored value again.
            case PROPERTY_MANUAL_STAKE:
            {
                if (BetStake.isValidStakeAmount(amount))
                {
                    mSettings.setDefaultStake(amount);
                    view.setTitle(OddsFormatter.formatStakeAmount(mClientContext, currency, amount));
                }
                else
                {
                    // Show previous value instead.
                    view.setTitle(OddsFormatter.formatStakeAmount(mClientContext, currency, mSettings.getDefaultStake()));
                }
                break;
            }
            default:
            {
                if (mCurrentEditingProperty >= PROPERTY_PREDEFINED_STAKE_FIRST && mCurrentEditingProperty <= PROPERTY_PREDEFINED_STAKE_LAST)
                {
                    // Example: editing index 1 with an invalid amount shows formatStake(stakes[1])
                    // again, so the entry reverts to its last stored value.
                    if (BetStake.isValidStakeAmount(amount))
                    {
                        mSettings.setStake(mCurrentEditingProperty, amount);
                        view.setEntryText(mCurrentEditingProperty, formatStake(amount));
                    }
                    else
                    {
                        // Show previous value instead.
                        BigDecimal[] stakes = mSettings.getStakes();
                        view.setEntryText(mCurrentEditingProperty, formatStake(stakes[mCurrentEditingProperty]));
                    }
                }
                break;
            }
        }
    }

    public final void onStakeTextChanged(String amountString, BetSettingsView view)
    {
        String formatted = amountString;
        // Empty text is shown as is, with no currency formatting.
        if (!amountString.isEmpty())
        {
            formatted = OddsFormatter.formatStakeText(mClientContext, currency, amountString);
        }

        switch (mCurrentEditingProperty)
        {
            case PROPERTY_NONE:
                break;
            case PROPERTY_MANUAL_STAKE:
            {
                view.setTitle(formatted);
                break;
            }
            default:
            {
                if (mCurrentEditingProperty >= PROPERTY_PREDEFINED_STAKE_FIRST && mCurrentEditingProperty <= PROPERTY_PREDEFINED_STAKE_LAST)
                {
                    view.setEntryText(mCurrentEditingProperty, formatted);
                }
                break;
            }
        }

        // Empty input counts as zero, so it fails the minimum-stake check whenever the minimum is
        // above zero.
        BigDecimal amount = amountString.isEmpty() ?
                            BigDecimal.ZERO :
                            OddsFormatter.parseAmount(amountString);
        // When predefined stakes are not editable, no minimum check is made and the entry is
        // always marked valid.
        if (isEditingPredefinedStake() && !isStakeEditable())
        {
            view.setEntryState(null, true);
        }
        else if (amount.compareTo(mClientContext.getJalvedor().getMinStake()) < 0)
        {
            String notReached = mClientContext.getTextProvider().getEnumText(UiStringKey.MINIMUM_BET_NOT_REACHED);
            // Example: with a minimum of 1 and input "0.5", the not-reached text is shown with
            // {amount} replaced by the formatted minimum, and the entry is marked invalid.
            view.setEntryState(notReached.replace("{amount}", OddsFormatter.formatAmount(mClientContext.getJalvedor().getMinStake())), false);
        }
        else
        {
            view.setEntryState(null, true);
        }
    }

    public final void commitEdit(boolean cancel, BigDecimal amount, BetSettingsView view)
    {
        // Resets the view before the branch runs, so each branch starts from a cleared view.
        view.reset();

        switch (mCurrentEditingProperty)
        {
            case PROPERTY_NONE:
                break;
            case PROPERTY_MANUAL_STAKE:
            {
                // Either a cancel or the INVALID_STAKE sentinel keeps the stored default; only
                // this manual path hides the view.
                if (cancel || amount.compareTo(VelderioConstants.INVALID_STAKE) == 0)
                {
                    view.setTitle(OddsFormatter.formatStakeAmount(mClientContext, currency, mSettings.getDefaultStake()));
                    view.setVisible(false);
                }
                else
                {
                    mSettings.setDefaultStake(amount);
                    view.setTitle(OddsFormatter.formatStakeAmount(mClientContext, currency, amount));
                }
                break;
            }
            default:
            {
                if (mCurrentEditingProperty >= PROPERTY_PREDEFINED_STAKE_FIRST && mCurrentEditingProperty <= PROPERTY_PREDEFINED_STAKE_LAST)
                {
                    // A cancel restores the stored text and clears the entry flag that
                    // startPredefinedEdit set.
                    if (cancel || amount.compareTo(VelderioConstants.INVALID_STAKE) == 0)
                    {
                        BigDecimal[] stakes = mSettings.getStakes();
                        view.setEntryText(mCurrentEditingProperty, formatStake(stakes[mCurrentEditingProperty]));
                        view.setEntryFlag(mCurrentEditingProperty, false);
                    }
                    else
                    {
                        mSettings.setStake(mCurrentEditingProperty, amount);
                        view.setEntryText(mCurrentEditingProperty, formatStake(amount));
                    }
                }
                break;
            }
        }

        view.setEntryState(null, true);
        // Every path ends with no active entry, including PROPERTY_NONE, so a late commit is
        // harmless.
        mCurrentEditingProperty = PROPERTY_NONE;
    }

    public void abortEdit()
    {
        // The queued commit reads mCurrentEditingProperty when it runs, not when it is queued.
        // resetEditing sets the field to none right away, so the commit acts on whatever the field
        // holds at that moment.
        queueCommit(true, VelderioConstants.INVALID_STAKE);
        resetEditing();
    }

    public void saveSettings()
    {
        if (!mSettings.equals(mOldSettings))
        {
            mClientContext.getUserDataManager().setSettings(mSettings);
        }
    }

    public void startManualEdit(BetSettingsView view, BigDecimal maxStake)
    {
        if (mCurrentEditingProperty == PROPERTY_MANUAL_STAKE)
        {
            //Nothing to do here.
        }
        else
        {
            // Another entry is active, so a non-cancel commit for it is queued, with maxStake as
            // the amount.
            if (mCurrentEditingProperty != PROPERTY_NONE)
            {
                queueCommit(false, maxStake);
            }

            // This sees none only if the queued commit has already run and reset the property.
            // Otherwise the manual edit does not start in this call.
            if (mCurrentEditingProperty == PROPERTY_NONE)
            {
                view.setEnabled(true);
                mCurrentEditingProperty = PROPERTY_MANUAL_STAKE;
                view.setVisible(true);
            }
        }
    }

    public void startPredefinedEdit(BetSettingsView view, int propertyIndex, BigDecimal maxStake)
    {
        // Selecting the entry already being edited does nothing; the none check keeps a stray -1
        // index from matching.
        if (mCurrentEditingProperty == propertyIndex && mCurrentEditingProperty != PROPERTY_NONE)
        {
            //Nothing to do here.
        }
        else
        {
            if (mCurrentEditingProperty != PROPERTY_NONE)
            {
                queueCommit(false, maxStake);
            }

            if (mCurrentEditingProperty == PROPERTY_NONE)
            {
                // The manual field is disabled while a predefined stake is edited; startManualEdit
                // enables it again.
                view.setEnabled(false);
                mCurrentEditingProperty = propertyIndex;
                view.setEntryFlag(mCurrentEditingProperty, true);
            }
        }
    }

    @Override
    public void onViewBound(BetSettingsView view)
    {
        super.onViewBound(view);

        PhaseTimer timer = getLoginManager();
        timer.startPhase(PhaseTimer.Phase.HANDLE);
		// The currency must be set before the formatting calls below, since formatStake and
		// formatStakeAmount both use it.
		currency = mClientContext.getUserDataManager().getCurrencyCode();
        BigDecimal[] stakes = mSettings.getStakes();
        // Fills one entry per stored stake, so the view must accept every index that getStakes
        // returns.
        for (int i = 0; i < stakes.length; ++i)
        {
            view.setEntryText(i, formatStake(stakes[i]));
        }
        view.setTitle(OddsFormatter.formatStakeAmount(mClientContext, currency, mSettings.getDefaultStake()));
		// Registered here and cleared in onViewUnbound, so keyboard close events reach this
		// presenter only while a view is bound.
		KeyboardManager.getInstance().setCloseListener(this);
        AnalyticsEventHub hub = AnalyticsEventHub.IMPL;
        hub.onSettingsViewed(timer);
        hub.onHeaderViewed(timer);
        stopPerformanceTrace();
    }

    @Override
    public void onViewUnbound(BetSettingsView view)
    {
        super.onViewUnbound(view);

		KeyboardManager.getInstance().clearCloseListener();
    }

    public final void queueCommit(boolean cancel, BigDecimal amount)
    {
		// Deferred so that commitEdit runs with the bound view under the view lock, not on the
		// caller's stack.
		postViewLockedAction(betSettingsView -> commitEdit(cancel, amount, betSettingsView));
    }

    @Override
    public void onKeyboardOpened(KeyboardView view)
    {

    }

    @Nullable
    @Override
    public String getTag()
    {
        return "settings_default_stake";
    }

    @Override
    public void onKeyboardClosed(KeyboardView view)
    {

    }

    @Override
    public void onStakeConfirmed(KeyboardView view, BigDecimal betStake)
    {
		// The apply is posted, but resetEditing clears the active property at once.
		// applyStakeInput therefore sees whatever the field holds when the posted action runs.
		postViewLockedAction(betSettingsView -> applyStakeInput(betStake, betSettingsView));
        resetEditing();
    }

	@Override
	public void onTextChanged(String text)
	{
		postViewLockedAction(betSettingsView -> onStakeTextChanged(text, betSettingsView));
	}

    public void resetEditing()
    {
        mCurrentEditingProperty = PROPERTY_NONE;
		// The state reset is immediate; the hide and clear of the view are posted.
		postViewLockedAction(view ->
		{
			view.setVisible(false);
			view.clearEntries();
		});
    }

    public final String formatStake(BigDecimal larger)
    {
        // The amount is first converted to the keyboard's stake string, then formatted with the
        // currency, the same formatting that onStakeTextChanged uses for typed text.
        return OddsFormatter.formatStakeText(mClientContext, currency, OddsFormatter.toStakeString(larger));
    }
}
