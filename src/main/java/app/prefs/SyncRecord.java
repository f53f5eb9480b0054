/*
 * Reports the last sync date and an initialized flag; refresh may throw IOException.
 */
package app.prefs;

import java.io.IOException;
import java.util.Date;

public interface SyncRecord {
    Date getLastSyncDate();

    boolean isInitialized();

    void refresh() throws IOException;
}
