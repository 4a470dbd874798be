/*
 * Base for admin screens that holds what a subclass needs before it builds its view: a done
 * callback, the schedule being edited, its configuration, a group id, an item id and a title, each
 * set through a final setter. ScheduleFragment reads these fields in onCreateView, so the setters
 * must run before its view is created.
 */
package de.solnotia.intercomlib.fragments.admin;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.app.ScheduleType;

public class AdminBaseFragment extends AdminFragment {

    protected FragmentCallback callback;
    protected ScheduleType config2;
    protected ActionSchedule schedule2;
    protected String groupId;
    protected String itemId;
    protected String title;

    public final void setCallback(FragmentCallback callback) {
        this.callback = callback;
    }

    public final void setSchedule(ActionSchedule schedule) {
        this.schedule2 = schedule;
    }

    public final void setConfig(ScheduleType config) {
        this.config2 = config;
    }

    @Override
    public String getTitle() {
        return getString(R.string.admin_title);
    }

    @Override
    public final void setTitle2(String title) {
        this.title = title;
    }

    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public final void setItemId(String itemId) {
        this.itemId = itemId;
    }

    protected void initViews() {}
}
