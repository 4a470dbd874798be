package de.solnotia.intercomlib.library.app;

/**
 * The kind of entry that the entry detail screen edits. The favorites it shows are told apart by
 * their group name in EntryStore, so no kind is named here.
 */
public enum EntryType {
}
