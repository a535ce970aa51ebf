/*
 * Stores user settings in three parts: the base JSON tree, read through getString(section, key)
 * and written through putNode; an ExtSettings tree; and two login flags. Getters and setters pair
 * by stored key, not by name: isJalveDorOpen/setCashoutEnabled, isCashoutEnabled/setSingleStakes,
 * isLiveAlertsEnabled/setConfirmBets, isNotificationsOn/setSoundOn, isSoundOn/setNotificationsOn,
 * isOneClickEnabled/setShowCashout, isDefaultStakeSet/setAutoRefresh and
 * isTimeoutEnabled/setQuickBet. copy deep-copies all three parts, and equals compares all three.
 * The presenters' change detection relies on both.
 */
package velnedex.corp.velderio.core.data.user;

import com.fasterxml.jackson.core.TreeNode;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.data.Copyable;
import velnedex.corp.velderio.core.in_play.InPlayInterval;

import java.util.Objects;

import java.io.IOException;
import java.math.BigDecimal;

import com.fasterxml.jackson.databind.JsonNode;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.LongNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

/**
 * Settings kept as a JSON tree grouped by section key (jalvedor, media, offer, inPlay, analytics,
 * casino). Ext settings sit in a separate tree, and the login flags sit in fields outside any
 * tree. Getters with no stored value fall back to true, false or brand config, as noted per
 * method.
 */
public class UserSettingsImpl extends UserDataStore implements UserSettings
{
    private static final String JALVEDOR_KEY = "jalvedor";
    private static final String JALVEDOR_AUTO_OPEN_QUICK_JALVEDOR = "autoOpenQuickJalvedorEnabled";
    private static final String JALVEDOR_DEFAULT_STAKE = "defaultStake";
    private static final String JALVEDOR_DEFAULT_MULTIBET_TYPE = "defaultMultibetType";
    private static final String JALVEDOR_DEFAULT_STAKES = "defaultStakes";
    private static final String MEDIA_KEY = "media";
    private static final String AUTO_PLAY_SOUND_ON_HORSE_VIDEO = "autoPlaySoundOnHorseVideo";
    private static final String AUTO_PLAY_SOUND_ON_SPORT_VIDEO = "autoPlaySoundOnSportVideo";
    private static final String OFFER_KEY = "offer";
    private static final String ODDS_FORMAT = "oddsFormat";
    private static final String IN_PLAY_KEY = "inPlay";
    private static final String DEFAULT_INPLAY_TIME = "defaultInPlayTime";
    private static final String ANALYTICS_KEY = "analytics";
    private static final String ANALYTICS_FIRST_WAGER_TRIGGERED = "firstWagerTriggered";
    private static final String CASINO_KEY = "casino";
    private static final String IN_PLAY_CASINO = "isInPlayCasinoEnabled";

    private static final int PREDEFINED_COUNT = 4;

    /**
     * Holds the cash-out and odds-change keys, which this class writes directly through
     * getTreeNode().set.
     */
    public static class ExtSettings extends UserDataStore implements Copyable<ExtSettings>
    {
        private static final String ENABLE_CASH_OUTS = "enableCashOuts";
        private static final String ACCEPT_ODDS_CHANGE = "acceptOddsChange";
        private static final String ACCEPT_CASHOUT_ODDS_CHANGE = "acceptCashOutsChange";

        public ExtSettings(ClientContext context)
        {
            super(context);
        }

        public ExtSettings(ClientContext context, ObjectNode root)
        {
            super(context, root);
        }

        public ExtSettings copy()
        {
            // Deep-copying the tree means edits to the copy do not reach this instance.
            return new ExtSettings(clientContext, getTreeNode().deepCopy());
        }
    }

    /**
     * Equality is by the two flag values, so a copy compares equal until one of them changes.
     */
    public static class LoginSettings implements Copyable<LoginSettings>
    {
        boolean mAutoLogin;
        boolean mFingerprint;

        public LoginSettings copy()
        {
            LoginSettings settings = new LoginSettings();
            settings.mAutoLogin = mAutoLogin;
            settings.mFingerprint = mFingerprint;
            return settings;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (o == null || getClass() != o.getClass())
            {
                return false;
            }
            LoginSettings that = (LoginSettings) o;
            return mAutoLogin == that.mAutoLogin && mFingerprint == that.mFingerprint;
        }

        @Override
        public int hashCode()
        {
            return Objects.hash(mAutoLogin, mFingerprint);
        }
    }

    private ExtSettings mExtSettings;
    /**
     * Both flags start false.
     */
    private LoginSettings mLogin = new LoginSettings();

    /**
     * The value read from input must be an ObjectNode; any other node type fails the cast.
     */
    public static UserSettings fromJson(ClientContext clientContext, TreeNode input) throws IOException
    {
        return new UserSettingsImpl(clientContext, (ObjectNode) input);
    }

    public UserSettingsImpl(ClientContext clientContext)
    {
        this(clientContext, null);
    }

    public UserSettingsImpl(ClientContext clientContext, ObjectNode root)
    {
        super(clientContext, root);

        // Always starts with an empty ext tree. A stored ext tree has to be supplied afterwards
        // through attachExtSettings.
        mExtSettings = new ExtSettings(clientContext);
    }

    @Override
    public BetType getBetType()
    {
        return BetType.fromValue(getString(JALVEDOR_KEY, JALVEDOR_DEFAULT_MULTIBET_TYPE));
    }

    @Override
    public void setBetType(BetType betType)
    {
        putNode(JALVEDOR_KEY, JALVEDOR_DEFAULT_MULTIBET_TYPE, TextNode.valueOf(BetType.toValue(betType)));
    }

    @Override
    public boolean isDefaultStakeSet()
    {
        return mLogin.mAutoLogin;
    }

    @Override
    public void setDefaultStake(BigDecimal defaultStake)
    {
        // Stored as text through BigDecimal.toString, which keeps scale: 2.50 is written as
        // "2.50", and getDefaultStake parses it back.
        putNode(JALVEDOR_KEY, JALVEDOR_DEFAULT_STAKE, new TextNode(defaultStake.toString()));
    }

    @Override
    public void setSingleStakes(boolean value)
    {
        mExtSettings.getTreeNode().set(ExtSettings.ENABLE_CASH_OUTS, BooleanNode.valueOf(value));
    }

    @Override
    public boolean isJalveDorOpen()
    {
        String value = getString(JALVEDOR_KEY, JALVEDOR_AUTO_OPEN_QUICK_JALVEDOR);
        // A missing key counts as enabled; a stored value counts only if it parses as "true",
        // ignoring case.
        return value == null || Boolean.parseBoolean(value);
    }

    @Override
    public boolean isCashoutEnabled()
    {
        JsonNode cashoutNode = mExtSettings.getTreeNode().get(ExtSettings.ENABLE_CASH_OUTS);
        // For a BooleanNode, asText gives "true" or "false", so a value written by setSingleStakes
        // reads back directly; a missing key means enabled.
        return cashoutNode == null || Boolean.parseBoolean(cashoutNode.asText());
    }

    @Override
    public void setCashoutEnabled(boolean value)
    {
        // Writes the jalvedor auto-open key read by isJalveDorOpen, not the ext tree key read by
        // isCashoutEnabled.
        putNode(JALVEDOR_KEY, JALVEDOR_AUTO_OPEN_QUICK_JALVEDOR, BooleanNode.valueOf(value));
    }

    @Override
    public boolean isNotificationsOn()
    {
        String value = getString(MEDIA_KEY, AUTO_PLAY_SOUND_ON_SPORT_VIDEO);
        return value == null || Boolean.parseBoolean(value);
    }

    @Override
    public boolean isSoundOn()
    {
        // Unlike the other flags, a missing key gives false, since parseBoolean(null) is false.
        return Boolean.parseBoolean(getString(ANALYTICS_KEY, ANALYTICS_FIRST_WAGER_TRIGGERED));
    }

    @Override
    public void setNotificationsOn(boolean value)
    {
        putNode(ANALYTICS_KEY, ANALYTICS_FIRST_WAGER_TRIGGERED, BooleanNode.valueOf(value));
    }

    @Override
    public void setOddsAcceptance(OddsAcceptance value)
    {
        mExtSettings.getTreeNode().set(ExtSettings.ACCEPT_ODDS_CHANGE, TextNode.valueOf(value.mOddsValue));
    }

    @Override
    public void setTimeout(long ms)
    {
        // Stored as a number node; getInPlayState reads it back as text and parses it with
        // Long.parseLong.
        putNode(IN_PLAY_KEY, DEFAULT_INPLAY_TIME, new LongNode(ms));
    }

    @Override
    public boolean isLiveAlertsEnabled()
    {
        String value = getString(MEDIA_KEY, AUTO_PLAY_SOUND_ON_HORSE_VIDEO);
        return value == null || Boolean.parseBoolean(value);
    }

    @Override
    public boolean isTimeoutEnabled()
    {
        return mLogin.mFingerprint;
    }

    @Override
    public void setCashoutAcceptance(OddsAcceptance value)
    {
        mExtSettings.getTreeNode().set(ExtSettings.ACCEPT_CASHOUT_ODDS_CHANGE, TextNode.valueOf(value.mCashoutValue));
    }

    @Override
    public OddsAcceptance getOddsAcceptance()
    {
        OddsAcceptance result = OddsAcceptance.NOT;
        JsonNode node = mExtSettings.getTreeNode().get(ExtSettings.ACCEPT_ODDS_CHANGE);
        if (node != null)
        {
            // The stored text is mapped back with the flag false, while getCashoutAcceptance
            // passes true; a missing key leaves NOT.
            result = OddsAcceptance.fromValue(node.asText(), false);
        }
        return result;
    }

    @Override
    public OddsAcceptance getCashoutAcceptance()
    {
        OddsAcceptance result = OddsAcceptance.NOT;
        JsonNode node = mExtSettings.getTreeNode().get(ExtSettings.ACCEPT_CASHOUT_ODDS_CHANGE);
        if (node != null)
        {
            result = OddsAcceptance.fromValue(node.asText(), true);
        }
        return result;
    }

    @Override
    public void setConfirmBets(boolean value)
    {
        putNode(MEDIA_KEY, AUTO_PLAY_SOUND_ON_HORSE_VIDEO, BooleanNode.valueOf(value));
    }

    @Override
    public void setSoundOn(boolean value)
    {
        putNode(MEDIA_KEY, AUTO_PLAY_SOUND_ON_SPORT_VIDEO, BooleanNode.valueOf(value));
    }

    @Override
    public OddsFormatter.OddsFormat getOddsFormat()
    {
        OddsFormatter.OddsFormat result;
        String odds = getString(OFFER_KEY, ODDS_FORMAT);
        if (odds == null)
        {
            result = clientContext.getBrandConfig().getSettings().getVerificationMode();
        }
        else
        {
            result = OddsFormatter.OddsFormat.fromValue(odds);
            // A stored US format is not returned; it falls back to the brand value, just as a
            // missing value does.
            if (result == OddsFormatter.OddsFormat.US)
            {
                result = clientContext.getBrandConfig().getSettings().getVerificationMode();
            }
        }
        return result;
    }

    @Override
    public void setOddsFormat(OddsFormatter.OddsFormat oddsFormat)
    {
        putNode(OFFER_KEY, ODDS_FORMAT, TextNode.valueOf(OddsFormatter.OddsFormat.toValue(oddsFormat)));
    }

    @Override
    public boolean isOneClickEnabled()
    {
        String result = getString(CASINO_KEY, IN_PLAY_CASINO);
        return result == null || Boolean.parseBoolean(result);
    }

    @Override
    public InPlayInterval getInPlayState()
    {
        String value = getString(IN_PLAY_KEY, DEFAULT_INPLAY_TIME);
        if (value != null)
        {
            // Any failure, such as a NumberFormatException from text like "abc" or an exception
            // from fromTime, falls through to DEFAULT.
            try
            {
                return InPlayInterval.fromTime(Long.parseLong(value));
            }
            catch (Exception ignored)
            {
            }
        }

        return InPlayInterval.DEFAULT;
    }

    @Override
    public void setAutoRefresh(boolean value)
    {
        mLogin.mAutoLogin = value;
    }

    @Override
    public void setQuickBet(boolean value)
    {
        mLogin.mFingerprint = value;
    }

    @Override
    public void setShowCashout(boolean value)
    {
        putNode(CASINO_KEY, IN_PLAY_CASINO, BooleanNode.valueOf(value));
    }

    @Override
    public UserSettingsImpl copy()
    {
        // The new instance first gets a fresh ExtSettings from the constructor, which is then
        // replaced by a copy of this one, so no part is shared with the original.
        UserSettingsImpl copy = new UserSettingsImpl(clientContext, getTreeNode().deepCopy());
        copy.mExtSettings = mExtSettings.copy();
        copy.mLogin = mLogin.copy();

        return copy;
    }

    @Override
    public ExtSettings getExtSettings()
    {
        return mExtSettings;
    }

    @Override
    public void attachExtSettings(ExtSettings settings)
    {
        // Keeps the given object itself, so later changes through either reference are visible to
        // both.
        mExtSettings = settings;
    }

    @Override
    public BigDecimal[] getStakes()
    {
        // Starts from the brand stake limits and overrides them by position, up to the shorter of
        // the two lengths. Example: limits [1,2,5,10] and stored ["3","4"] give [3,4,5,10].
        // Non-numeric stored text throws NumberFormatException.
        BigDecimal[] result = clientContext.getBrandConfig().getSettings().getStakeLimits(clientContext);
        JsonNode node = getTreeNode().get(JALVEDOR_KEY);
        if (node != null)
        {
            JsonNode stakeNode = node.get(JALVEDOR_DEFAULT_STAKES);
            if (stakeNode != null && stakeNode.isArray())
            {
                for (int i = 0; i < stakeNode.size() && i < result.length; ++i)
                {
                    JsonNode child = stakeNode.get(i);
                    if (child != null)
                    {
                        result[i] = new BigDecimal(stakeNode.get(i).asText());
                    }
                }
            }
        }

        return result;
    }

    @Override
    public void setStake(int index, BigDecimal stake)
    {
        JsonNode jalveDor = getTreeNode().get(JALVEDOR_KEY);
        // A missing or non-object jalvedor value is replaced by a fresh object before writing.
        if (jalveDor == null || !jalveDor.isObject())
        {
            jalveDor = mapper.createObjectNode();
            getTreeNode().set(JALVEDOR_KEY, jalveDor);
        }

        JsonNode stakeNode = jalveDor.get(JALVEDOR_DEFAULT_STAKES);
        // When no array exists yet, it is seeded with the brand limits as text. Indexes that were
        // never written then keep their brand values when getStakes reads them.
        if (stakeNode == null || !stakeNode.isArray())
        {
            stakeNode = mapper.createArrayNode();
            BigDecimal[] defaultStakes = clientContext.getBrandConfig().getSettings().getStakeLimits(clientContext);
            for (BigDecimal max : defaultStakes)
            {
                ((ArrayNode) stakeNode).add(max.toString());
            }
            ((ObjectNode) jalveDor).set(JALVEDOR_DEFAULT_STAKES, stakeNode);
        }

        // An index past the end of the array is ignored; the array never grows. With four seeded
        // limits, index 4 changes nothing.
        if (index < stakeNode.size())
        {
            ((ArrayNode) stakeNode).set(index, new TextNode(stake.toString()));
        }
    }

    @Override
    public BigDecimal getDefaultStake()
    {
        BigDecimal value;
        String stake = getString(JALVEDOR_KEY, JALVEDOR_DEFAULT_STAKE);
        if (stake != null)
        {
            // Non-numeric stored text throws NumberFormatException here; only a missing value
            // falls back to the brand minimum stake.
            value = new BigDecimal(stake);
        }
        else
        {
            value = clientContext.getBrandConfig().getSettings().getMinStake();
        }

        return value;
    }

    // Rewrites non-text stake values of the jalvedor as text nodes.
    @Override
    public void reset()
    {
        JsonNode jalveDor = getTreeNode().get(JALVEDOR_KEY);
        if (jalveDor != null)
        {
            JsonNode stakeNode = jalveDor.get(JALVEDOR_DEFAULT_STAKE);
            // Example: a numeric default stake of 5 becomes the text "5", the form setDefaultStake
            // writes.
            if (stakeNode != null && !stakeNode.isTextual())
            {
                ((ObjectNode) jalveDor).set(JALVEDOR_DEFAULT_STAKE, new TextNode(stakeNode.asText()));
            }

            stakeNode = jalveDor.get(JALVEDOR_DEFAULT_STAKES);
            if (stakeNode != null && stakeNode.isArray())
            {
                for (int i = 0; i < stakeNode.size(); ++i)
                {
                    JsonNode child = stakeNode.get(i);
                    if (child != null && !child.isTextual())
                    {
                        ((ArrayNode) stakeNode).set(i, new TextNode(child.asText()));
                    }
                }
                ((ObjectNode) jalveDor).set(JALVEDOR_DEFAULT_STAKES, stakeNode);
            }
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        if (!super.equals(o))
        {
            return false;
        }
        UserSettingsImpl that = (UserSettingsImpl) o;
        // Combines the base class's equality with the ext tree and login flags; hashCode uses the
        // same three parts, which keeps it consistent with equals.
        return mExtSettings.equals(that.mExtSettings) && mLogin.equals(that.mLogin);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(super.hashCode(), mExtSettings, mLogin);
    }
}
