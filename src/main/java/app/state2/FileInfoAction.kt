/*
 * Carries a BioFileInfo; only ConnectedState2 uses it, calling setFileInfo.
 */
package app.state2

import app.bio.file.BioFileInfo

class FileInfoAction(val fileInfo: BioFileInfo) : Action()
