package widgets;

/**
 * Configuration of the widgets that the navigation can open over a page.
 */
public final class WidgetConfig {

    private WidgetConfig() {
    }

    /**
     * The kinds of widget.
     */
    public enum Type {
        BONUS_CASH_WIDGET
    }
}
