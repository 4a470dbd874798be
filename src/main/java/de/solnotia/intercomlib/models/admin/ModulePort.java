/*
 * Turns an array of module port names into numbered ports for a labeled list. A port's title is
 * the "module_ports_port_name" format string filled with its 1-based position. Its status is a
 * localized description found by port name, or the "module_ports_empty" string when that
 * description is null or empty.
 */
package de.solnotia.intercomlib.models.admin;

import de.solnotia.intercomlib.adapters.LabeledItem;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Represents module port with status.
 */
public final class ModulePort implements LabeledItem {
    private static Map cache;
    private int index;
    private String name, description;

    /**
     * Constructor.
     *
     * @param name  port name
     * @param index port index
     */
    private ModulePort(String name, int index) {
        this.index = index;
        if (name != null && name.length() == 0) {
            this.name = null;
        }
        this.name = name;
        if (this.name != null) {
            // e.g. the name "relay-2" gives the resource key "module_ports_module_relay_2", since
            // Android resource names cannot hold hyphens.
            String key = ("module_ports_module_" + this.name).replace("-", "_");
            this.description = GeneralUtils.getStringByName(IntercomApp.getAppContext(), key);
        }
    }

    /**
     * Create list of ModulePorts from port names.
     */
    public static List fromNames(String[] names) {
        List list = new ArrayList();
        try {
            for (int i = 0; i < names.length; i++) {
                if (names[i] == null) {
                    // Null entries are replaced by "" in the caller's own array before trimming.
                    names[i] = "";
                }
                // Ports are indexed by array position; if a constructor throws, the ports built so
                // far are returned.
                list.add(new ModulePort(names[i].trim(), i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public String getTitle() {
        String name = GeneralUtils.getStringByName(IntercomApp.getAppContext(), "module_ports_port_name");

        // Index 0 fills the format with 1, so titles count from one.
        return String.format(name, index + 1);
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getStatus() {
        if (description != null && description.length() > 0) {
            return description;
        }
        return GeneralUtils.getStringByName(IntercomApp.getAppContext(), "module_ports_empty");
    }

    public String getName3() {
        return name;
    }
}
