/*
 * Groups device models under a string id and a title, and builds those groups from JSON.
 * parseGroups turns each top-level key into a group holding its models, sorting the models and
 * then the groups by title, ignoring case. findGroup and findModel search the resulting list by
 * id. parsePages separately reads a "pages" array into KeypadEntry objects. Either parser returns
 * null on any failure.
 */
package de.solnotia.intercomlib.models.admin;

import de.solnotia.intercomlib.adapters.IdentifiedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ModelGroup implements IdentifiedItem {
    private String id;
    private String title;
    private List models;

    public ModelGroup() {
    }

    private ModelGroup(String id, String title, List models) {
        this.id = id;
        this.title = title;
        this.models = models;
    }

    /**
     * Linear search by id; returns null for a null list, a null id or no match.
     */
    public static ModelGroup findGroup(List list, String id) {
        if (list != null && id != null) {
            ModelGroup group;
            for (Iterator iter = list.iterator(); iter.hasNext(); ) {
                group = (ModelGroup) iter.next();
                if (group.id.equals(id)) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * Finds the group first, then compares each model's string id from getId3; any null argument
     * or a missing group gives null.
     */
    public static ModelEntry findModel(List list, String groupId, String modelId) {
        if (list != null && groupId != null && modelId != null) {
            ModelEntry model;
            ModelGroup group = findGroup(list, groupId);
            if (group != null) {
                for (Iterator it = group.models.iterator(); it.hasNext(); ) {
                    model = (ModelEntry) it.next();
                    if (model.getId3().equals(modelId)) {
                        return model;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Expects each key to map to an object with a "title" and a "models" object, whose keys are
     * model ids and whose values go to the ModelEntry JSON constructor.
     */
    public static List parseGroups(JSONObject json) {
        try {
            List groups = new ArrayList();
            List models;
            ModelGroup group;
            JSONObject groupJson, modelsJson;
            String key, modelId;
            for (Iterator iter = json.keys(); iter.hasNext(); ) {
                key = (String) iter.next();
                groupJson = json.getJSONObject(key);
                models = new ArrayList();
                // The group keeps a reference to models, so entries added below land in the
                // group's own list.
                group = new ModelGroup(key, groupJson.getString("title"), models);
                groups.add(group);
                modelsJson = groupJson.getJSONObject("models");
                for (Iterator it = modelsJson.keys(); it.hasNext(); ) {
                    modelId = (String) it.next();
                    models.add(new ModelEntry(modelId, modelsJson.getJSONObject(modelId)));
                }
                Collections.sort(group.models, new ModelTitleComparator());
            }
            Collections.sort(groups, new GroupTitleComparator());
            return groups;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each page needs a "url". Missing optional keys default to needs_request false, timeout -1,
     * api_action and request_msg null, take_photo false and skippable false. A null json or any
     * error returns null.
     */
    public static KeypadEntry[] parsePages(JSONObject json) {
        if (json != null) {
            try {
                JSONArray pages = json.getJSONArray("pages");
                KeypadEntry[] keypads = new KeypadEntry[pages.length()];
                for (int i = 0; i < pages.length(); i++) {
                    String url = ((JSONObject) pages.get(i)).getString("url");
                    boolean needsRequest = ((JSONObject) pages.get(i)).optBoolean("needs_request", false);
                    int timeout = ((JSONObject) pages.get(i)).optInt("timeout", -1);
                    String apiAction = ((JSONObject) pages.get(i)).optString("api_action", null);
                    String requestMsg = ((JSONObject) pages.get(i)).optString("request_msg", null);
                    boolean takePhoto = ((JSONObject) pages.get(i)).optBoolean("take_photo", false);
                    boolean skippable = ((JSONObject) pages.get(i)).optBoolean("skippable", false);
                    keypads[i] = new KeypadEntry(url, needsRequest, timeout, apiAction, requestMsg, takePhoto, skippable);
                }
                return keypads;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public int getId() {
        // Returns 2 only for the id "notlistedmanufacturer", and 0 for every other group.
        if ("notlistedmanufacturer".equals(id)) {
            return 2;
        } else {
            return 0;
        }
    }

    public String getId2() {
        return id;
    }

    public List getModels() {
        return models;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModelGroup modelGroup = (ModelGroup) o;

        // Groups are equal when their string ids match, consistent with hashCode.
        return id.equals(modelGroup.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
