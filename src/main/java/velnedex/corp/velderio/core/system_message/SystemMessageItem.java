/*
 * Decides, once in the constructor, the title, text, button label, badge and severity that the
 * banner shows for one SystemMessage. The choice depends on the message type and, for biometric
 * messages, on the check status. KYC and DEPOSIT differ only in their texts, while QUESTIONNAIRE
 * and types outside the switch show the message's own title and text. The getters return the
 * stored values and hasAction and hasBadge test them, while origin and hasDetail read the wrapped
 * message on each call.
 */
package velnedex.corp.velderio.core.system_message;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.TextProvider;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.data.KycStatus;
import velnedex.corp.velderio.core.data.system_message.MessageOrigin;
import velnedex.corp.velderio.core.data.system_message.SystemMessage;

/**
 * What the banner shows for one system message. A pushed message brings its own title, text and
 * link; the built-in ones take their texts from the SYSTEM_MESSAGE_* keys.
 */
public class SystemMessageItem {

    /**
     * The constructor gives ERROR only to a failed biometric check, SUCCESS only to a passed one,
     * and GENERIC only to types outside the switch.
     */
    public enum Severity {
        GENERIC,
        INFO,
        SUCCESS,
        ERROR
    }

    public enum ButtonStyle {
        SOLID,
        OUTLINED
    }

    public enum CardLayout {
        NONE,
        DRIVING_LICENSE
    }

    private final SystemMessage mMessage;
    /**
     * Each branch of the constructor's switch must assign all five of these final fields exactly
     * once, so a new case has to set every one, null included.
     */
    private final String mTitle;
    private final String mText;
    private final String mActionText;
    private final String mBadgeText;
    private final Severity mSeverity;

    public SystemMessageItem(ClientContext clientContext, SystemMessage message) {
        mMessage = message;
        // Texts are looked up now, so the item keeps the wording in effect when it was built.
        TextProvider texts = clientContext.getTextProvider();
        // Switching on an enum throws NullPointerException when the type is null.
        switch (message.getType()) {
            case KYC:
                mTitle = texts.getEnumText(UiStringKey.SYSTEM_MESSAGE_ACCOUNT_VERIFICATION_TITLE);
                mText = texts.getEnumText(UiStringKey.SYSTEM_MESSAGE_ACCOUNT_VERIFICATION_MESSAGE);
                // When isIeCountry is true, a separate button label is used; the title and text
                // stay the same.
                mActionText = texts.getEnumText(clientContext.getGeoLocaleManager().isIeCountry()
                        ? UiStringKey.SYSTEM_MESSAGE_ACCOUNT_VERIFICATION_BUTTON_TEXT_IE
                        : UiStringKey.SYSTEM_MESSAGE_ACCOUNT_VERIFICATION_BUTTON_TEXT);
                mBadgeText = null;
                mSeverity = Severity.INFO;
                break;
            case DEPOSIT:
                // Shares the KYC title but has its own text and button label.
                mTitle = texts.getEnumText(UiStringKey.SYSTEM_MESSAGE_ACCOUNT_VERIFICATION_TITLE);
                mText = texts.getEnumText(UiStringKey.SYSTEM_MESSAGE_ACCOUNT_VERIFICATION_DEPOSIT_MESSAGE);
                mActionText = texts.getEnumText(UiStringKey.SYSTEM_MESSAGE_ACCOUNT_VERIFICATION_DEPOSIT_BUTTON_TEXT);
                mBadgeText = null;
                mSeverity = Severity.INFO;
                break;
            case BIOMETRIC: {
                // The cast requires every BIOMETRIC message to be a BiometricMessage; any other
                // class throws ClassCastException here.
                KycStatus.BiometricsStatus status = ((SystemMessage.BiometricMessage) message).getStatus();
                if (status == KycStatus.BiometricsStatus.PASSED) {
                    mTitle = texts.getEnumText(UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_TITLE_IDENTITY_CONFIRMED);
                    mText = texts.getEnumText(UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_MESSAGE_TEXT_IDENTITY_CONFIRMED);
                    mActionText = null;
                    mBadgeText = texts.getEnumText(UiStringKey.SYSTEM_MESSAGE_BADGE_SUCCESS);
                    mSeverity = Severity.SUCCESS;
                } else if (status == KycStatus.BiometricsStatus.FAILED) {
                    mTitle = texts.getEnumText(UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_TITLE_IDENTITY_CHECK_FAILED);
                    mText = texts.getEnumText(UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_MESSAGE_TEXT_IDENTITY_CHECK_FAILED);
                    mActionText = texts.getEnumText(UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_ACTION_CONTACT_SUPPORT);
                    mBadgeText = texts.getEnumText(UiStringKey.SYSTEM_MESSAGE_BADGE_FAIL);
                    mSeverity = Severity.ERROR;
                } else if (status == KycStatus.BiometricsStatus.PENDING) {
                    mTitle = texts.getEnumText(UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_TITLE_CHECKING_IDENTITY);
                    mText = texts.getEnumText(UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_MESSAGE_TEXT_CHECKING_IDENTITY);
                    mActionText = null;
                    mBadgeText = texts.getEnumText(UiStringKey.SYSTEM_MESSAGE_BADGE_IN_REVIEW);
                    mSeverity = Severity.INFO;
                } else {
                    mTitle = texts.getEnumText(UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_TITLE_CONFIRM_IDENTITY);
                    mText = texts.getEnumText(UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_MESSAGE_TEXT_CONFIRM_IDENTITY);
                    mActionText = texts.getEnumText(UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_ACTION_START);
                    mBadgeText = texts.getEnumText(UiStringKey.SYSTEM_MESSAGE_BADGE_ACTION_NEEDED);
                    mSeverity = Severity.INFO;
                }
                break;
            }
            case QUESTIONNAIRE:
                // The title and text come from the message, but the button label is fixed.
                mTitle = message.getTitle();
                mText = message.getText();
                mActionText = texts.getEnumText(UiStringKey.SYSTEM_MESSAGE_QUESTIONNAIRE_ACTION_GO_TO_QUESTIONNAIRE);
                mBadgeText = null;
                mSeverity = Severity.INFO;
                break;
            default:
                mTitle = message.getTitle();
                mText = message.getText();
                // Types outside the switch get neither a button label nor a badge text.
                mActionText = null;
                mBadgeText = null;
                mSeverity = Severity.GENERIC;
                break;
        }
    }

    public SystemMessage getMessage() {
        return mMessage;
    }

    public SystemMessage.SystemMessageType getType() {
        return mMessage.getType();
    }

    public MessageOrigin.Origin origin() {
        return MessageOrigin.Origin.of(mMessage);
    }

    public String title() {
        return mTitle;
    }

    public String message() {
        return mText;
    }

    public boolean hasAction() {
        // Of the constructor's branches, KYC, DEPOSIT, QUESTIONNAIRE and the failed and unstarted
        // biometric states set a label; the others leave it null.
        return !StringUtils.isEmpty(mActionText);
    }

    public String actionText() {
        return mActionText;
    }

    /**
     * Only a pushed message can carry a link to more detail.
     */
    public boolean hasDetail() {
        // Both conditions are needed: a message of another origin has no detail even with a link,
        // and a pushed message without a link has none.
        return origin() == MessageOrigin.Origin.SYSTEM && mMessage.getLink() != null;
    }

    public boolean hasBadge() {
        // Only the biometric branches set a badge text.
        return !StringUtils.isEmpty(mBadgeText);
    }

    public String badgeText() {
        return mBadgeText;
    }

    public Severity severity() {
        return mSeverity;
    }

    public ButtonStyle buttonStyle() {
        // Every item returns SOLID, whatever the message.
        return ButtonStyle.SOLID;
    }

    public CardLayout cardLayout() {
        return CardLayout.NONE;
    }
}
