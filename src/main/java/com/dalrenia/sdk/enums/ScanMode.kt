package com.dalrenia.sdk.enums

/**
 * Scan Mode
 */
enum class ScanMode {

    /**
     * Paring mode is used when need to show to user BioDevices listing
     */
   PAIRING,

    /**
     *  Normal mode is used when already connected with BioDevice and had lost it
     */
   NORMAL
}
