package com.dalrenia.sdk.enums

/**
 * BLE Connection State
 */
 enum class ConnectionState {

     /**
      * Mobile SDK is initializing
      */
     INITIALIZING,

     /**
      * Mobile SDK is ready for connection
      */
     READY,

     /**
      *  Mobile SDK could not connect because bluetooth is turned off in phone
      */
     BLUETOOTH_OFF,

     /**
      *  Mobile SDK could not connect because internet is not available in phone
      */
     INTERNET_OFF
}
