package de.solnotia.intercomlib.library.archive;

import de.solnotia.intercomlib.models.VideoRecording;

import java.util.List;

/**
 * Receives the recordings parsed from an archive reply, on the main thread. The list may be empty
 * or partial when parsing stopped early.
 */
public interface RecordingsListener extends ClientListener {
    void onRecordings(List<VideoRecording> recordings);
}
