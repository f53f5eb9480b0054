/*
 * Tests FirmwareDownloader against a dynamic proxy of BioService2 that answers only the firmware
 * check and the download, with a callback that records each verification, auto-update or failure
 * as text. The download test calls fetchFirmwareInfo, then downloadFirmwareFile, then
 * readNextChunk, in that order. It checks the cached MCU.bin, its CRC and the packet batches, then
 * reassembles the packets with PayloadAssembler and compares them to FileCommandBuilder's header
 * payload. Other tests pin the CRC-16 variant and the failure path of verifyFirmware.
 */
package app.device.sync

import app.api.BioService2
import app.api.model.FirmwareCheckResult
import app.api.model.OTAAttributes
import app.api.model.OTAData
import app.api.model.OTAResponse
import app.bio.file.PayloadAssembler
import app.protocol.encoder.FileCommandBuilder
import com.dalrenia.sdk.exceptions.BISError
import java.io.File
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FirmwareChunksTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A fixed 300-byte pattern is long enough to span many packets, and the cached file can be
     * compared to it byte for byte.
     */
    private val blob = ByteArray(300) { (it * 31 + 5).toByte() }
    private val events = mutableListOf<String>()

    private val callback = object : FirmwareCallback {
        override fun updateProgress(total: Long, downloaded: Long) {}
        override fun onVerified() { events += "verified" }
        override fun onAutoUpdate() { events += "auto" }
        override fun onFirmwareUpdateFailed(error: BISError) { events += "failed ${error.errorCode}" }
    }

    /** Answers only the two calls the download path makes. */
    private val service = Proxy.newProxyInstance(
        BioService2::class.java.classLoader, arrayOf(BioService2::class.java)
    ) { _, method, _ ->
        when (method.name) {
            "checkFirmwareUpdate" -> FirmwareCheckResult.FirmwareUpdateAvailable(
                OTAResponse(OTAData("1", "ota", OTAAttributes("2.5-rc1", "https://x/fw", 300L)))
            )
            "downloadFirmware" -> ResponseBody.create(null, blob)
            else -> throw UnsupportedOperationException(method.name)
        }
    } as BioService2

    private fun downloader() = FirmwareDownloader(context, service, callback)

    @After
    fun cleanUp() {
        // Deletes the cached image so that no test starts with a file an earlier test left behind.
        File(context.cacheDir, "MCU.bin").delete()
    }

    @Test
    fun crc16IsCcittFalse() {
        // "123456789" is the usual check input of CRC-16/CCITT-FALSE, whose check value is 0x29B1;
        // an empty input returns the initial value 0xFFFF.
        assertEquals(0x29B1.toShort(), FirmwareDownloader.crc16("123456789".toByteArray()))
        assertEquals(0xFFFF.toShort(), FirmwareDownloader.crc16(ByteArray(0)))
    }

    @Test
    fun downloadedFirmwareIsHandedOutEightPacketsAtATime() = runBlocking {
        val d = downloader()
        d.fetchFirmwareInfo("bio", "2.4")
        // The server reports "2.5-rc1", and only the platform part "2.5" is kept.
        assertEquals("2.5", d.platformVersion)
        assertTrue(d.downloadFirmwareFile())
        assertArrayEquals(blob, File(context.cacheDir, "MCU.bin").readBytes())
        assertEquals(FirmwareDownloader.crc16(blob), d.crc16)
        // Payload 4+1+7+1+300+4 = 317 bytes: 15 in the first packet, then 19 of at most 16.
        val batches = generateSequence { d.readNextChunk().toList() }.take(4).toList()
        // The 20 packets (1 first and 19 continuations) come out at most eight per call, giving 8,
        // 8 and 4; once all have been handed out, the next call returns none.
        assertEquals(listOf(8, 8, 4, 0), batches.map { it.size })
        // 0x84 is 0x80 | 4: the first packet carries the first-packet flag on command 4.
        assertEquals(0x84, batches[0][0][0].toInt() and 0xFF)
        val a = PayloadAssembler(4)
        // Only index 0 is passed as a first packet, which matches the single 5-byte header in the
        // sequence.
        batches.flatten().forEachIndexed { i, p -> a.appendChunk(i == 0, p) }
        assertArrayEquals(FileCommandBuilder.buildFileHeader("MCU.bin", blob), a.payload)
    }

    /** The image's CRC is checked through the host (FirmwareJobsTest); here, a list without the image. */
    @Test
    fun verifyFirmwareFailsWithoutTheImage() = runBlocking {
        val d = downloader()
        // The first list declares zero entries. The second declares one entry, log.bin, built with
        // a 4-byte size, a 2-byte CRC, a name length of 8 (7 characters plus the terminator), the
        // name and a zero byte.
        d.verifyFirmware(byteArrayOf(0, 0))
        d.verifyFirmware(byteArrayOf(0, 1) + ByteBuffer.allocate(7).putInt(3).putShort(0).put(8.toByte()).array() +
            "log.bin".toByteArray() + byteArrayOf(0))
        // Each call reports failure 1004, and neither one reaches onVerified.
        assertEquals(listOf("failed 1004", "failed 1004"), events)
    }
}
