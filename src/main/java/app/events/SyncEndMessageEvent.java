/*
 * Event value holding a finished sync's file count and byte count; equality, hash and text form
 * use both counts.
 */
package app.events;

public final class SyncEndMessageEvent extends Event {
    public final long bytesDownloaded;
    public final long filesDownloaded;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SyncEndMessageEvent) {
                SyncEndMessageEvent syncEndMessageEvent = (SyncEndMessageEvent) obj;
                if (this.filesDownloaded == syncEndMessageEvent.filesDownloaded) {
                    if (this.bytesDownloaded == syncEndMessageEvent.bytesDownloaded) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        long files = this.filesDownloaded;
        long bytes = this.bytesDownloaded;
        // Each long is folded to an int by XOR-ing its two halves, then combined as 31*files +
        // bytes. For 2 files and 100 bytes this gives 2*31+100 = 162.
        return (((int) (files ^ (files >>> 32))) * 31) + ((int) (bytes ^ (bytes >>> 32)));
    }

    @Override
    public String toString() {
        return "SyncEndMessageEvent(filesDownloaded=" + this.filesDownloaded + ", bytesDownloaded=" + this.bytesDownloaded + ")";
    }

    /**
     * Arguments come files first, then bytes, which is the reverse of the order the fields are
     * declared in.
     */
    public SyncEndMessageEvent(long filesDownloaded, long bytesDownloaded) {
        super();
        this.filesDownloaded = filesDownloaded;
        this.bytesDownloaded = bytesDownloaded;
    }
}
