/*
 * Adapts androidx FileProvider to the app.prefs.FileUriProvider interface; the two take their
 * arguments in a different order, with authority before the file in FileProvider.
 */
package app.device.sync

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

internal class FileUriProvider : app.prefs.FileUriProvider {
    override fun getUriForFile(context: Context, csvFile: File, authority: String): Uri =
        FileProvider.getUriForFile(context, authority, csvFile)
}
