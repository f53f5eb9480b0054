package com.dalrenia.sdk.enums

     /**
      * State of BioDevice
      */
     enum class DeviceState {

          /**
           * Device is in waiting mode
           */
          WAITING,

         /**
          * SDK is trying to connect with peripheral BioDevice
          */
          CONNECTING,

          /**
           * SDk is checking if a new firmware is available on server that needs to be downloaded to device
           */
          FIRMWARE_UPDATE_CHECKING,

          /**
           * If firmware update is available from server, SDK will start downloading it from server
           */
          FIRMWARE_DOWNLOADING,

          /**
           * SDK is installing firmware over air
           */
          FIRMWARE_INSTALLING,

          /**
           * SDK is verifying OTA is completed successfully
           */
          FIRMWARE_VERIFICATION,

         /**
          * SDK is checking if configuration update is available from server
          */
          CHECKING_CONFIGURATION,

         /**
          * Device is updating configurations received from server
          */
          CONFIGURING_DEVICE,

         /**
          * SDK has successfully connected with BioDevice
          */
          CONNECTED,

         /**
          * SDk is downloading data from BioDevice
          */
          SYNCING,

         /**
          * SDK is disconnected from BioDevice
          */
          DISCONNECTED
}
