package statistics;

import java.util.Objects;

/**
 * One statistics widget of an event: the widget name and ObraRia id the web widget loads, and the
 * tab it belongs to. Equal values describe the same widget.
 */
public final class StatisticWidget {
    private final String widgetName;
    private final String obraRiaId;
    private final DefaultTab tab;

    public StatisticWidget(String widgetName, String obraRiaId, DefaultTab tab) {
        this.widgetName = widgetName;
        this.obraRiaId = obraRiaId;
        this.tab = tab;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public String getObraRiaId() {
        return obraRiaId;
    }

    public DefaultTab getTab() {
        return tab;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StatisticWidget other = (StatisticWidget) o;
        return Objects.equals(widgetName, other.widgetName) && Objects.equals(obraRiaId, other.obraRiaId) && tab == other.tab;
    }

    @Override
    public int hashCode() {
        return Objects.hash(widgetName, obraRiaId, tab);
    }
}
