/*
 * Describes one queued dialog: a type, a category that sets its priority, a generated id and a
 * payload. It also carries the queue time and status, which DialogManager writes directly and
 * DialogComparator reads. Static factories fix which category each type gets. updateFrom lets a
 * queued dialog take a newer payload of the same type instead of a duplicate being queued.
 * DialogContent is the usual payload and is compared field by field, so updateFrom can tell
 * whether the text changed.
 */
package velnedex.corp.velderio.core.dialog;

import model.BaseBean;
import velnedex.corp.velderio.core.bean.ObjectHashes;
import app.permission.PositiveRandom;
import app.version.ToStringHelper;

import java.util.Objects;

import java.io.Serializable;

public class Dialog2 <D extends Serializable> {

    private final static PositiveRandom ID_GENERATOR = new PositiveRandom();

    /**
     * Lower bound DialogManager checks before looking up an id; the -1 default read from page
     * arguments falls below it and is ignored.
     */
    final static int MIN_ID_VALUE = 0;

    private final DialogType mType;
    private final DialogCategory mCategory;
    private final int mId;

    private Object mTag;
    private D data;

    /**
     * Package-private so DialogManager can stamp the enqueue time in milliseconds and move the
     * status through its lifecycle; DialogComparator orders same-category dialogs by this time.
     */
    long mAddToQueueTime;
    DialogStatus mStatus;

    public Dialog2(DialogType type, DialogCategory dialogCategory, D data) {
        this.mId = ID_GENERATOR.nextPositive();
        this.mStatus = DialogStatus.NOT_IN_QUEUE;
        this.mType = type;
        this.mCategory = dialogCategory;
        this.data = data;
    }

    public static Dialog2<DialogContent> createConsentDialog() {
        return new Dialog2<DialogContent>(DialogType.CONSENT_DIALOG, DialogCategory.APP_USE_PREVENTION, new DialogContent());
    }

    public static Dialog2<DialogContent> createNotificationOptionsDialog() {
        return new Dialog2<DialogContent>(DialogType.NOTIFICATION_OPTIONS, DialogCategory.INFORMATIONAL, new DialogContent());
    }

    public static Dialog2<DialogContent> createDisableAppDialog(){
        return new Dialog2<DialogContent>(DialogType.DISABLE_APP, DialogCategory.APP_USE_PREVENTION, new DialogContent());
    }

    public static Dialog2<DialogContent> createMaintenanceDialog(final String title, final String message) {
        return new Dialog2<DialogContent>(DialogType.MAINTENANCE, DialogCategory.APP_USE_PREVENTION, new DialogContent(title, message, false));
    }

    /**
     * A critical update blocks app use and ranks ahead of informational dialogs; the same flag is
     * stored as the content's value, and the content has no title.
     */
    public static Dialog2<DialogContent> createUpdateAppDialog(boolean isCritical, String message) {
        return new Dialog2<DialogContent>(DialogType.UPDATE_APP, isCritical ? DialogCategory.APP_USE_PREVENTION : DialogCategory.INFORMATIONAL, new DialogContent(null, message, isCritical));
    }

    public DialogCategory getCategory() {
        return mCategory;
    }

    public D getData() {
        return data;
    }

    public int getId() {
        return mId;
    }

    public DialogStatus getStatus() {
        return mStatus;
    }

    public Object getTag() {
        return mTag;
    }

    public DialogType getType() {
        return mType;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    /**
     * A MAINTENANCE argument reports a change but keeps the current data. For other types the data
     * is replaced and the result says whether equals found a difference; e.g. the same title, text
     * and value give false.
     */
    public boolean updateFrom(Dialog2<D> dialog2) {
        if (dialog2.mType == DialogType.MAINTENANCE) {
            return true;
        }

        final boolean changed = !Objects.equals(data, dialog2.data);
        data = dialog2.data;
        return changed;
    }

    @Override
    public String toString() {
        return "id=" + mId + ", type=" + mType.name() + ", category=" + mCategory.name();
    }

    /**
     * Every constant passes false, so DialogManager.enqueue merges each new dialog into an already
     * queued one of the same type.
     */
    public enum DialogType {

        MAINTENANCE(false),
        DISABLE_APP(false),
        UPDATE_APP(false),
        CONSENT_DIALOG(false),
        NOTIFICATION_OPTIONS(false),
        RATE_MY_APP(false);


        private final boolean mIsMultipleInstancesInQueueAllowed;

        DialogType(boolean isMultipleInstancesAllowed) {
            mIsMultipleInstancesInQueueAllowed = isMultipleInstancesAllowed;
        }

        /**
         * Builds a fresh array in declaration order on each call.
         */
        public static DialogType[] getAllTypes() {
            return new DialogType[] {
                    MAINTENANCE,
                    DISABLE_APP,
                    UPDATE_APP,
                    CONSENT_DIALOG,
                    NOTIFICATION_OPTIONS,
                    RATE_MY_APP
            };
        }

        public boolean isMultipleInstancesAllowed() {
            return mIsMultipleInstancesInQueueAllowed;
        }

    }

    /**
     * Declaration order is priority: DialogComparator compares ordinals, so APP_USE_PREVENTION (0)
     * dialogs come before INFORMATIONAL (1) ones regardless of queue time.
     */
    public enum DialogCategory {

        APP_USE_PREVENTION,
        INFORMATIONAL;

        public static DialogCategory[] getAllCategories() {
            return new DialogCategory[] {
                    APP_USE_PREVENTION,
                    INFORMATIONAL
            };
        }

        DialogCategory() {

        }

    }

    /**
     * Set by DialogManager: NOT_IN_QUEUE at construction, IN_QUEUE on enqueue or a new display
     * target, SHOWING once the target accepts, DISPLAYED when the page resumes, HIDING during a
     * hide attempt, CLOSED on close.
     */
    public enum  DialogStatus{

        NOT_IN_QUEUE,
        IN_QUEUE,
        SHOWING,
        DISPLAYED,
        HIDING,
        CLOSED;

        public static DialogStatus[] getAllStatuses(){
            return new DialogStatus[]{
                    NOT_IN_QUEUE,
                    IN_QUEUE,
                    SHOWING,
                    DISPLAYED,
                    HIDING,
                    CLOSED
            };
        }

        DialogStatus() {
        }

    }

    public static final class DialogContent extends BaseBean implements Serializable {

        private final String title;
        private final String text;
        private final Boolean value;

        /**
         * All fields null, so two payloads built this way are equal and updateFrom reports no
         * change between them.
         */
        public DialogContent() {
            this(null, null, null);
        }

        public DialogContent(final String title, final String text, final Boolean value) {
            this.title = title;
            this.text = text;
            this.value = value;
        }

        /**
         * Null-safe field-by-field comparison; anything that is not a DialogContent, including
         * null, is unequal.
         */
        private boolean isEqualContent(Object obj) {
            if (obj instanceof DialogContent) {
                final DialogContent dialogContent = (DialogContent) obj;
                return Objects.equals(title, dialogContent.title) &&
                        Objects.equals(text, dialogContent.text) &&
                        Objects.equals(value, dialogContent.value);
            }
            return false;
        }

        private Object[] toValueArray() {
            return new Object[]{title, text, value};
        }

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }

        public Boolean getValue() {
            return value;
        }

        @Override
        public final boolean equals(Object obj) {
            return isEqualContent(obj);
        }

        @Override
        public final int hashCode() {
            // Hashes the same three fields that equals compares, so equal payloads share a hash.
            return ObjectHashes.hash(title, text, value);
        }

        @Override
        public final String toString() {
            // The name list must stay in the same order as toValueArray.
            return ToStringHelper.format(toValueArray(), DialogContent.class, "title;text;value");
        }
    }

}
