package statistics;

/**
 * The tabs of the statistics widget of an event that a page can ask to open first.
 */
public enum DefaultTab {
    COMMENTARY,
    STATS,
    LINEUP,
    H2H_FORM,
    H2H_FORM_N,
    LEAGUE_TABLE,
    ABIOS_DEFAULT_TAB
}
