package velnedex.corp.velderio.client;

/** View id resource ids, each field holding the R value of the same name. */
public final class IdRes {
    public static int containerWebAlternativeTracker = R.id.containerWebAlternativeTracker;
    public static int dialog_close = R.id.dialog_close;
    public static int dialog_details = R.id.dialog_details;
    public static int dialog_icon = R.id.dialog_icon;
    public static int dialog_message = R.id.dialog_message;
    public static int dialog_primary_button = R.id.dialog_primary_button;
    public static int dialog_secondary_button = R.id.dialog_secondary_button;
    public static int dialog_title = R.id.dialog_title;
    public static int email_workflow_primary = R.id.email_workflow_primary;
    public static int email_workflow_secondary = R.id.email_workflow_secondary;
    public static int headerEventContent = R.id.headerEventContent;
    public static int inbox_details_body = R.id.inbox_details_body;
    public static int inbox_details_footer = R.id.inbox_details_footer;
    public static int inbox_details_footnote = R.id.inbox_details_footnote;
    public static int inbox_details_header = R.id.inbox_details_header;
    public static int inbox_details_icon = R.id.inbox_details_icon;
    public static int inbox_details_primary_action = R.id.inbox_details_primary_action;
    public static int inbox_details_secondary_action = R.id.inbox_details_secondary_action;
    public static int inbox_details_subtitle = R.id.inbox_details_subtitle;
    public static int inbox_details_title = R.id.inbox_details_title;
    public static int ivMinimize = R.id.ivMinimize;
    public static int sport_tag = R.id.sport_tag;
    public static int tooltip_button = R.id.tooltip_button;
    public static int web_overlay_close = R.id.web_overlay_close;
    public static int web_overlay_done = R.id.web_overlay_done;
}
