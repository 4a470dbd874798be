/*
 * Tracks one selected unit model, using the parallel modelLabels and modelIds resource arrays,
 * which are loaded once into static lists shared by all instances. The constructor selects by id
 * and selectLabel selects by label. An unmatched value falls back to the entry at position 1. The
 * id "ring_bha" is looked up as "doorbird", and getId maps "doorbird" back to "ring_bha".
 */
package de.solnotia.intercomlib.models.admin;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;

import java.util.Arrays;
import java.util.List;

/**
 * Represents selected unit model.
 */
public final class ModelCatalog {
    private static List ids, labels;

    private int index;
    private String label, id;

    public ModelCatalog(String id) {
        ensureLoaded();

        if ("ring_bha".equals(id)) {
            id = "doorbird";
        }
        index = ids.indexOf(id);

        // index must be set before this call, because updateSelection reads the label and the id
        // at that same position in both lists.
        updateSelection();
    }

    public static String[] getLabels() {
        ensureLoaded();
        return (String[]) labels.toArray(new String[labels.size()]);
    }

    public static String[] getIds() {
        ensureLoaded();
        return (String[]) ids.toArray(new String[ids.size()]);
    }

    private void updateSelection() {
        if (index < 0) {
            index = 1;
        }
        label = (String) labels.get(index);
        id = (String) ids.get(index);
    }

    private static void ensureLoaded() {
        if (labels == null || ids == null) {
            labels = Arrays.asList(IntercomApp.getAppContext().getResources().getStringArray(R.array.modelLabels));
            ids = Arrays.asList(IntercomApp.getAppContext().getResources().getStringArray(R.array.modelIds));
        }
    }

    public String getLabel() {
        return label;
    }

    public void selectLabel(String label) {
        index = labels.indexOf(label);
        updateSelection();
    }

    public String getId() {
        if ("doorbird".equals(id)) {
            return "ring_bha";
        } else {
            return id;
        }
    }

    public int getIndex() {
        return index;
    }
}
