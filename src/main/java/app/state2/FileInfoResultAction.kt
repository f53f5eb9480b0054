/*
 * Carries a BioFileInfo; only ConnectedState2 uses it, calling clearFileInfo.
 */
package app.state2

import app.bio.file.BioFileInfo

class FileInfoResultAction(val fileInfo: BioFileInfo) : Action()
