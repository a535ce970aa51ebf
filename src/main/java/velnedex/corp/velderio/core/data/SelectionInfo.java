package velnedex.corp.velderio.core.data;

/**
 * Plain mutable holder; fields keep their defaults (null, false, 0) until set.
 */
public class SelectionInfo {
    private int selnNumber;
    private String displayName;
    private boolean revealed;
    private String teamName;

    public String getDisplayName() {
        return this.displayName;
    }

    public String getTeamName() {
        return this.teamName;
    }

    public boolean isRevealed() {
        return this.revealed;
    }

    public void setDisplayName(String str) {
        this.displayName = str;
    }

    public void setRevealed(Boolean bool) {
        // Unboxes, so passing null throws NullPointerException.
        this.revealed = bool.booleanValue();
    }

    public void setSelnNumber(int i) {
        this.selnNumber = i;
    }

    public void setTeamName(String str) {
        this.teamName = str;
    }
}
