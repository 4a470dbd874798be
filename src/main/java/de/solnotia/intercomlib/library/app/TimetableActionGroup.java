/*
 * Describes a named group of timetable actions with an expanded flag, an icon source and a title,
 * both looked up as string resources whose names are built from the group name. Equality and hash
 * code depend only on the name, so two groups with the same name but different actions are equal.
 */
package de.solnotia.intercomlib.library.app;

import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.utils.GeneralUtils;

import java.util.List;

public final class TimetableActionGroup {
    private String name;
    private List actions;
    private boolean expanded;
    private String iconSrc;
    private String groupTitle;

    public TimetableActionGroup(String name) {
        this(name, null);
    }

    private TimetableActionGroup(String name, List actions) {
        this(name, null, false);
    }

    public TimetableActionGroup(String name, List actions, boolean expanded) {
        this.name = name;
        this.actions = actions;
        this.expanded = expanded;

        // Resource names append the group name, so "door" looks up
        // "timetable_actions_icon_src_door"; if a lookup throws, the exception is swallowed and
        // any field not yet set stays null.
        try {
            this.iconSrc = GeneralUtils.getStringByName(IntercomApp.getAppContext(), "timetable_actions_icon_src_" + name);
            this.groupTitle = GeneralUtils.getStringByName(IntercomApp.getAppContext(), "timetable_actions_group_title_" + name);
        } catch (Exception e) {
            ;
        }
    }

    public final String getIconSrc() {
        return this.iconSrc;
    }

    public final String getName() {
        return this.name;
    }

    public final List getActions() {
        return this.actions;
    }

    public final String getGroupTitle() {
        return this.groupTitle;
    }

    public final boolean isExpanded() {
        return this.expanded;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        else if (o != null && this.getClass() == o.getClass()) {
            TimetableActionGroup that = (TimetableActionGroup) o;

            // A null name equals only another null name, and hashCode gives 0 for it to match.
            if (this.name != null)
                return this.name.equals(that.name);
            else
                return that.name == null;
        } else
            return false;
    }

    @Override
    public final int hashCode() {
        return this.name != null ? this.name.hashCode() : 0;
    }
}
