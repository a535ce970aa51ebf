/*
 * Keeps per-session slip settings: session ids, the user's bet mode, size limits, per-currency
 * minimum stakes, the default stake, and a one-shot switch-to-acca flag. resetSession loads limits
 * and minimums from the app config when one is present, copies the default stake from user
 * settings, and starts a session id, preferring a pending deeplink id over a random UUID. The
 * getters fall back to built-in constants when nothing is configured for the user's currency.
 */
package velnedex.corp.velderio.core.betting;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.data.VelderioConstants;
import velnedex.corp.velderio.core.data.user.UserCurrency;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * Per-session jalvedor settings, reloaded from app config and user settings by resetSession.
 */
public class JalvedorState {

    private final ClientContext mClientContext;

    /**
     * Null after clearJalvedorSessionId until the next resetSession.
     */
    private String mJalvedorSessionId;
    /**
     * A pending deeplink id that the next resetSession uses once and then clears.
     */
    private String mDeeplinkSessionId;
    private boolean isSessionPerformed;
    private BetType mUserMode;

    /**
     * Stays true unless a loaded config says otherwise.
     */
    private boolean mEnableMultiples = true;

    private int mMaxJalvedorSize;
    private int mMaxSingleJalvedorSize;
    private Map<String, BigDecimal> mMinStake;
    private Map<String, BigDecimal> mMinSystemStake;
    private BigDecimal mDefaultStake;
    private boolean mSwitchToAcca;

    public JalvedorState(ClientContext clientContext) {
        mClientContext = clientContext;
    }

    public void clearJalvedorSessionId() {
        mJalvedorSessionId = null;
    }


    public String getJalvedorSessionId() {
        return mJalvedorSessionId;
    }

    public BigDecimal getDefaultStake() {
        return mDefaultStake;
    }

    public int getMaxJalvedorSize(BetType betType) {
        // A positive singles limit overrides the general limit for SINGLE; zero or negative limits
        // count as unset.
        if (betType == BetType.SINGLE && mMaxSingleJalvedorSize > 0) {
            return mMaxSingleJalvedorSize;
        }
        // 30 is the limit used when the config gives none
        return mMaxJalvedorSize > 0 ? mMaxJalvedorSize : 30;
    }

    @Nullable
    public BigDecimal getMaxNetWinnings() {
        UserCurrency currency = mClientContext.getUserDataManager().getBalance().getCurrency();
        AppConfig appConfig;
        // Null when the currency or config is missing, or when the config has no cap for that
        // currency code.
        if (currency != null && (appConfig = mClientContext.getAppConfigManager().getAppConfig()) != null) {
            return appConfig.features.jalvedor.maxNetWinnings.get(currency.getCurrencyCode());
        }
        return null;
    }

    public BigDecimal getMinStake() {
        String currencyCode = mClientContext.getUserDataManager().getBalance().getCurrency().getCurrencyCode();
        // Looks up the balance currency code; with no map or no entry for that code,
        // MINIMUM_STAKE_SINGLE is used.
        return mMinStake != null && mMinStake.containsKey(currencyCode)
                ? mMinStake.get(currencyCode)
                : VelderioConstants.MINIMUM_STAKE_SINGLE;
    }

    public BigDecimal getMinSystemStake() {
        String currencyCode = mClientContext.getUserDataManager().getBalance().getCurrency().getCurrencyCode();
        // Uses the same lookup as getMinStake but falls back to MINIMUM_STAKE_SYSTEM.
        return mMinSystemStake != null && mMinSystemStake.containsKey(currencyCode)
                ? mMinSystemStake.get(currencyCode)
                : VelderioConstants.MINIMUM_STAKE_SYSTEM;
    }

    public BetType getUserMode() {
        return mUserMode;
    }

    public boolean isEnableMultiples() {
        return mEnableMultiples;
    }

    public boolean isSessionPerformed() {
        return isSessionPerformed;
    }

    public void setDeeplinkSessionId(String deeplinkSessionId) {
        mDeeplinkSessionId = deeplinkSessionId;
        // A deeplink id replaces the current session id only while a session id exists; otherwise
        // it waits for resetSession.
        if (deeplinkSessionId != null && mJalvedorSessionId != null) {
            mJalvedorSessionId = deeplinkSessionId;
        }
    }

    public void setSessionPerformed(boolean sessionPerformed) {
        isSessionPerformed = sessionPerformed;
    }

    public void setUserMode(BetType userMode) {
        mUserMode = userMode;
    }

    public void resetSession() {
        mSwitchToAcca = true;
        mUserMode = BetType.SINGLE;
        String currentJalvedorSession = null;

        // Without a config, the previous limits, minimums and multiples flag are kept.
        AppConfig appConfig = mClientContext.getAppConfigManager().getAppConfig();
        if (appConfig != null) {
            mMaxJalvedorSize = appConfig.features.jalvedor.maxCountBets;
            mMaxSingleJalvedorSize = appConfig.features.jalvedor.maxCountSingles;
            // The maps are copied, so this session's minimums do not share entries with the config
            // maps.
            mMinStake = new HashMap<>(appConfig.features.jalvedor.minStake);
            mMinSystemStake = new HashMap<>(appConfig.features.jalvedor.minSystemStake);
            mEnableMultiples = appConfig.features.jalvedor.enableMultiples;
        }
        // Read once per reset, so later changes to the default stake in settings show up only
        // after the next resetSession.
        mDefaultStake = mClientContext.getUserDataManager().getSettings().getDefaultStake();
        isSessionPerformed = false;
        // A pending deeplink id is used once and cleared; without one, a random UUID starts the
        // session.
        if (mDeeplinkSessionId != null) {
            currentJalvedorSession = mDeeplinkSessionId;
            mDeeplinkSessionId = null;
        }
        if (currentJalvedorSession == null) {
            currentJalvedorSession = UUID.randomUUID().toString();
        }
        mJalvedorSessionId = currentJalvedorSession;
    }

    /**
     * Returns true only on the first call after resetSession, then false until the next reset.
     */
    public boolean consumeSwitchToAcca() {
        if (mSwitchToAcca) {
            mSwitchToAcca = false;
            return true;
        }
        return false;
    }
}
