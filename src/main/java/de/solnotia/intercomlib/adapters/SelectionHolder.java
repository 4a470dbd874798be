package de.solnotia.intercomlib.adapters;

public final class SelectionHolder {

    private int selectedIndex;

    /**
     * Gets the selectedIndex.
     *
     * @return the selectedIndex
     */
    public int getSelectedIndex() {

        return selectedIndex;

    }

    /**
     * Sets the selectedIndex.
     *
     * @param selectedIndex the selectedIndex to set
     */
    public void setSelectedIndex(int selectedIndex) {

        this.selectedIndex = selectedIndex;

    }

}
