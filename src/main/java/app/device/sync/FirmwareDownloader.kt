package app.device.sync

import android.content.Context
import app.api.BioService2
import app.api.model.FirmwareCheckResult
import app.api.model.OTAResponse
import app.api.onFirmwareUpdateFailed
import app.api.toFirmwareVersion
import app.protocol.encoder.FileCommandBuilder
import app.protocol.parse.FileInfoParser
import com.dalrenia.sdk.exceptions.BISError
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.ConcurrentModificationException
import okhttp3.ResponseBody
import okhttp3.internal.Util
import timber.log.Timber

/**
 * The class to download, store to local cache, and read the firmware file.
 */
class FirmwareDownloader(
  private val context: Context,
  private val apiManager: BioService2,
  private val callback: FirmwareCallback
) {

  /** Set once a firmware update check has started. */
  private var downloading = false

  /** Local cache to store the firmware file for reading. */
  private val chunks = mutableListOf<ByteArray>()

  /** The version of the firmware file. */
  var platformVersion = ""

  /** The name of the firmware file. */
  var fileName = ""

  /** Index of the last read position for the cache. */
  private var readOffset = 0

  /** The progress of the firmware download process. */
  var progress = 0.0

  /** The calculated CRC value of the firmware file. */
  var crc16: Short = 0
    private set

  /** The firmware information received from the server. */
  private var firmwareInfo: OTAResponse? = null

  suspend fun fetchFirmwareInfo(
    bioId: String,
    currentPlatform: String
  ): FirmwareCheckResult {
    downloading = true
    val firmwareResponse = apiManager.checkFirmwareUpdate(bioId, currentPlatform)
    if (firmwareResponse is FirmwareCheckResult.FirmwareUpdateAvailable) {
      val firmwareData = firmwareResponse.otaResponse
      platformVersion = firmwareData.data?.attributes?.platformVersion.orEmpty().toFirmwareVersion()
      firmwareInfo = firmwareData
    }
    return firmwareResponse
  }

  suspend fun downloadFirmwareFile(): Boolean {
    val firmwareData = firmwareInfo ?: run {
      Timber.d("Can not download firmware file as we don't have firmware file URL.")
      return false
    }
    val firmwareUrl = firmwareData.data?.attributes?.signedUrl.orEmpty()
    val stream = apiManager.downloadFirmware(firmwareUrl)
    return stream?.let {
      Timber.i("We have file stream, start writing it to the local cache.")
      writeFirmwareFile(stream).also {
        /**
         * Fill the cache with firmware data, ready for reading.
         */
        chunks.clear()
        chunks.addAll(loadCachedFirmware())
        readOffset = 0
      }
    } ?: false
  }

  /**
   * Cache the firmware file from the server.
   */
  fun writeFirmwareFile(stream: ResponseBody): Boolean {
    var inputStream: InputStream? = null
    var outputStream: FileOutputStream? = null
    return try {
      val bufferSize = 8192
      val fileReader = ByteArray(bufferSize)
      val contentLength = stream.contentLength()
      inputStream = stream.byteStream()
      val localCache = File(context.cacheDir, "MCU.bin")
      outputStream = FileOutputStream(localCache)
      var read: Int
      var downloaded = 0L
      while (inputStream.read(fileReader).also { read = it } != -1) {
        outputStream.write(fileReader, 0, read)
        downloaded += read
        callback.updateProgress(contentLength, downloaded)
      }
      outputStream.flush()
      true
    } catch (ex: IOException) {
      Timber.e(ex, "Unable to write file to the local cache.")
      false
    } finally {
      inputStream?.let { Util.closeQuietly(it) }
      outputStream?.let { Util.closeQuietly(it) }
    }
  }

  /**
   * We have successfully downloaded the firmware file and stored it in the local storage. Load it
   * to our cache.
   */
  fun loadCachedFirmware(): List<ByteArray> {
    var chunks = listOf<ByteArray>()
    val file = File(context.cacheDir, "MCU.bin")
    if (file.exists()) {
      val inputStream = FileInputStream(file)
      val blob = inputStream.readBytes()
      crc16 = crc16(blob)
      Util.closeQuietly(inputStream)
      chunks = FileCommandBuilder.buildFileCommands(FirmwareUpdater.COMMAND_WRITE_FILE, file.name, blob)
    }
    return chunks
  }

  /**
   * This function reads the next chunk of data from the local cache.
   */
  fun readNextChunk(): List<ByteArray> {
    if (chunks.isNotEmpty() && readOffset < chunks.size) {
      val start = readOffset
      var end = readOffset + 8 // Read 8 chunks
      Timber.i("Current Position: $readOffset, Start Index: $start, End Index: $end")
      if (end > chunks.size) end = chunks.size
      var nextChunk = emptyList<ByteArray>()
      try {
        nextChunk = chunks.subList(start, end)
        readOffset = end
      } catch (e: ConcurrentModificationException) {
        // The cache changed while reading; return an empty list.
      }
      return nextChunk
    }
    return listOf()
  }

  fun reset() {
    downloading = false
    chunks.clear()
    platformVersion = ""
    fileName = ""
    readOffset = 0
    progress = 0.0
    crc16 = 0
    firmwareInfo = null
  }

  suspend fun verifyFirmware(files: ByteArray) {
    val fileList = FileInfoParser.parseFileList(files, true)
    if (fileList.numberOfFiles > 0) {
      val file = fileList.files.first()
      when(file.fileName) {
        "MCU.bin" -> {
          if (file.crc == crc16) {
            // File has been read correctly.
            Timber.d("Firmware CRC check passed.")
            callback.onVerified()
          } else {
            Timber.d("Firmware CRC check failed.")
            callback.onFirmwareUpdateFailed(BISError.errorFor(BISError.FIRMWARE_CRC_MISMATCH))
          }
        }
        "auto_update.txt" -> {
          Timber.d("Auto update file created.")
          callback.onAutoUpdate()
        }
        else -> {
          callback.onFirmwareUpdateFailed(BISError.errorFor(BISError.EXPECTED_FILE_NOT_FOUND))
        }
      }
    } else {
      callback.onFirmwareUpdateFailed(BISError.errorFor(BISError.EXPECTED_FILE_NOT_FOUND))
    }
  }

  companion object {
    /** The CRC16 (CCITT) value of a file, as the sensor reports it in its file list. */
    fun crc16(blob: ByteArray): Short {
      var crc = 0xFFFF // Initialization value for CCITT CRC16
      for (byte in blob) {
        for (i in 0 until 8) {
          val bit = (byte.toInt() shr (7 - i)) and 1
          val c0 = (crc shr 15) and 1
          val carry: Boolean = c0 xor bit != 0
          crc = crc shl 1
          if (carry) {
            crc = crc xor 0x1021 // CCITT CRC16 polynomial
          }
        }
      }
      return (crc and 0xFFFF).toShort()
    }
  }
}
