/*
 * A value object for a message box entry: a message id plus header, description and user bonus id
 * strings. create builds one in a single call, and equals, hashCode and toString all cover the
 * same four fields.
 */
package velnedex.corp.velderio.core.data.user;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class MegaBoxData {

    private String description;
    private String header;
    private String messageId;
    private String userBonusId;

    /**
     * Sets the message id through the constructor and the other three fields through setters. Any
     * of the four may be null.
     */
    public static MegaBoxData create(final String messageId, final String header, final String description, final String userBonusId) {
        final MegaBoxData data = new MegaBoxData(messageId);

        data.setHeader(header);
        data.setDescription(description);
        data.setUserBonusId(userBonusId);

        return data;
    }

    public MegaBoxData(final String messageId) {
        this.messageId = messageId;
    }

    public String getDescription() {
        return description;
    }

    public String getHeader() {
        return header;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getUserBonusId() {
        return userBonusId;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) return true;
        if (obj == null || obj.getClass() != MegaBoxData.class) return false;
        final MegaBoxData data = (MegaBoxData) obj;
        // Fields are compared with Objects.equals, so two nulls count as equal.
        return Objects.equals(messageId, data.messageId) &&
                Objects.equals(header, data.header) &&
                Objects.equals(description, data.description) &&
                Objects.equals(userBonusId, data.userBonusId);
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public final void setHeader(final String header) {
        this.header = header;
    }

    public void setUserBonusId(final String userBonusId) {
        this.userBonusId = userBonusId;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal instances hash alike.
        return Objects.hash(messageId, header, description, userBonusId);
    }

    @Override
    public String toString() {
        return "MegaBoxData: messageId=" + messageId + ", header=" + header + ", description=" + description + ", userBonusId=" + userBonusId;
    }
}
