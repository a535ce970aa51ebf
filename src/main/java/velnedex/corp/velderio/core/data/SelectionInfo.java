/*
 * Mutable holder for one selection's number, display and team names and a revealed flag, filled
 * through setters.
 */
package velnedex.corp.velderio.core.data;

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

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setRevealed(Boolean revealed) {
        // Unboxes the argument, so passing null throws a NullPointerException; a new object reads
        // false until this is called.
        this.revealed = revealed.booleanValue();
    }

    public void setSelnNumber(int selnNumber) {
        this.selnNumber = selnNumber;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }
}
