/*
 * Holds the metadata of one video recording (id, timestamp, size, name, a list of events and a
 * URI), filled in through setters after the no-argument constructor. equals compares id,
 * timestamp, size, name and url, with a null field matching only null. hashCode combines the same
 * five fields, so events affect neither method, though toString prints them.
 */
package de.solnotia.intercomlib.models;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;

public class VideoRecording implements Serializable {
    private static final String TAG = "af";
    private String id;
    private Date timestamp;
    private Long size;
    private String name;
    private ArrayList events;
    private URI url;

    public VideoRecording() {
    }

    public final String getId() {
        return this.id;
    }

    public final void setSize(Long size) {
        this.size = size;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setUrl(URI url) {
        this.url = url;
    }

    public final void setEvents(ArrayList events) {
        this.events = events;
    }

    public final void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public final Date getTimestamp() {
        return this.timestamp;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final ArrayList getEvents() {
        return this.events;
    }

    public final URI getUrl() {
        return this.url;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            VideoRecording that = (VideoRecording)o;
            if(this.id != null) {
                if(!this.id.equals(that.id)) {
                    return false;
                }
            } else if(that.id != null) {
                return false;
            }

            if(this.timestamp != null) {
                if(!this.timestamp.equals(that.timestamp)) {
                    return false;
                }
            } else if(that.timestamp != null) {
                return false;
            }

            if(this.size != null) {
                if(!this.size.equals(that.size)) {
                    return false;
                }
            } else if(that.size != null) {
                return false;
            }

            if(this.name != null) {
                if(!this.name.equals(that.name)) {
                    return false;
                }
            } else if(that.name != null) {
                return false;
            }

            // The url is checked last and decides the result once all the earlier fields have
            // matched.
            if(this.url != null) {
                if(this.url.equals(that.url)) {
                    return true;
                }
            } else if(that.url == null) {
                return true;
            }

            return false;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Each field is folded in with the multiplier 31, and a null field adds 0, so a recording
        // with every field null hashes to 0.
        int result = this.id != null?this.id.hashCode():0;
        result = 31 * result + (this.timestamp != null?this.timestamp.hashCode():0);
        result = 31 * result + (this.size != null?this.size.hashCode():0);
        result = 31 * result + (this.name != null?this.name.hashCode():0);
        result = 31 * result + (this.url != null?this.url.hashCode():0);
        return result;
    }

    @Override
    public String toString() {
        // Null fields are printed as "null" by String.format.
        return String.format("VideoRecording: timestamp=%s size=%s name=%s events=%s url=%s", new Object[]{this.timestamp, this.size, this.name, this.events, this.url});
    }
}
