/*
 * Lets the pager activate a page: showPage is called when that page becomes the selected one.
 */
package de.solnotia.intercomlib.activities;

public interface VideoPage {
    public abstract void showPage();
}
