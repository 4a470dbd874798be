/*
 * A favorite entry shown in lists, holding a server id, a title and a value. Equality and hashing
 * use only the id, while ordering uses the label and then the value, so two entries can tie in
 * sort order and still differ by equals.
 */
package de.solnotia.intercomlib.library.app;

import android.graphics.drawable.Drawable;

import de.solnotia.intercomlib.adapters.ItemInfo;

public final class ListEntry implements ItemInfo, Comparable {

	private String id;
	private String title;
	private String value;

	public ListEntry(String id, String title, String value) {
		this.id = id;
		this.title = title;
		this.value = value;
	}

	/**
	 * Leaves id null, so such an entry equals only other entries without an id.
	 */
	public ListEntry() {
		this.title = "";
		this.value = "";
	}

	@Override
	public final String getName() {
		return getLabel();
	}

	public final void setId(String id) {
		this.id = id;
	}

	@Override
	public final String getDescription() {
		return value;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	@Override
	public final String getStatus() {
		return null;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (o != null && getClass() == o.getClass()) {
			ListEntry that = (ListEntry) o;

			if (this.id != null) {
				return this.id.equals(that.id);
			} else {
				return that.id == null;
			}
		} else {
			return false;
		}
	}

	@Override
	public final int compareTo(Object another) {
		// For example, labels "Door" and "door" tie case-insensitively, so the values "2" and "10"
		// decide, and "10" comes first by string order.
		ListEntry that = (ListEntry) another;

		// first sort by label
		int label = this.getLabel().toLowerCase().compareTo(that.getLabel().toLowerCase());

		// if labels are the same then sort by value
		return label == 0 ? value.toLowerCase().compareTo(that.value.toLowerCase()) : label;
	}

	@Override
	public final boolean isChecked() {
		return true;
	}

	@Override
	public final boolean isEditable() {
		return false;
	}

	@Override
	public final Drawable getIcon() {
		return null;
	}

	/**
	 * Falls back to the value when the title is null or empty, so an entry without a title sorts
	 * and displays by its value.
	 */
	public final String getLabel() {
		return title == null || title.length() == 0 ? value : title;
	}

	public final String getId() {
		return id;
	}

	public final String getTitle() {
		return title;
	}

	public final String getValue() {
		return value;
	}

	@Override
	public final int hashCode() {
		return id != null ? id.hashCode() : 0;
	}
}
