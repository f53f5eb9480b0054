package app.prefs;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Maps a file plus a provider authority to a Uri, using the given Context.
 */
public interface FileUriProvider {
    Uri getUriForFile(Context ctx, File file, String authority);
}
