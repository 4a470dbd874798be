/*
 * Holds two text lines and a language for one display entry, plus selected and blinking flags that
 * start false and change only through their setters.
 */
package de.solnotia.intercomlib.models.admin;

public final class DisplayInfo {
    private String line1, line2, language;
    private boolean selected, blinking;

    public DisplayInfo(String line1, String line2, String language) {
        this.line1 = line1;
        this.line2 = line2;
        this.language = language;
        this.selected = false;
        this.blinking = false;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public void setBlinking(boolean blinking) {
        this.blinking = blinking;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isBlinking() {
        return blinking;
    }

    @Override
    public String toString() {
        // The lines appear under the keys textLine1 and textLine2, and the selected and blinking
        // flags are not part of the output.
        return "Display{" +
                "textLine1='" + line1 + '\'' +
                ", textLine2='" + line2 + '\'' +
                ", language='" + language + '\'' +
                '}';
    }
}
