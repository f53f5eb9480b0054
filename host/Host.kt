package host

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.api.DeviceApiClient
import app.device.state.ActivationState
import app.device.state.DeviceMode
import app.device.sync.FirmwareUpdater
import com.dalrenia.sdk.BioService
import com.dalrenia.sdk.DalreNiaCallback
import java.io.File
import java.io.OutputStream
import java.io.PrintStream
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.Date
import java.util.logging.Level
import java.util.logging.Logger
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockWebServer
import org.apache.cordova.ConfigXmlParser
import org.apache.cordova.CordovaInterfaceImpl
import org.apache.cordova.CordovaWebViewImpl
import org.apache.cordova.PluginResult
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities
import retrofit2.Retrofit
import stubs.ApiServer
import stubs.SensorStub
import timber.log.Timber

/** The launcher activity that the Cordova host runs on. */
class HostActivity : Activity()

/**
 * Does the host's part for the plug-in under Robolectric: the Cordova web view whose
 * PluginManager loads PxBio from config.xml, BioService started and bound as Android would,
 * Bluetooth and the network, the API server and the sensors in range. Each script line is
 * called as JavaScript's exec would; every reply and event the page would get is printed.
 */
class Host(serverData: File, private val out: (String) -> Unit = ::println) {
    val app: Application = RuntimeEnvironment.getApplication()
    val server = ApiServer.fromFile(serverData)
    val sensors = mutableListOf<SensorStub>()
    val service: ServiceController<BioService>
    private val names = mutableMapOf<String, String>()
    private val webView: CordovaWebViewImpl
    private var callbackId = 0
    private val looper = shadowOf(Looper.getMainLooper())

    init {
        if (System.getProperty("host.log") != null && Timber.treeCount() == 0) Timber.plant(object : Timber.DebugTree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) = System.err.println("log $message")
        })
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        System.setProperty("app.api.baseUrl", server.start())
        bluetooth(true)
        network(true)
        // The app's launcher, which AlarmReceiver's reminder opens, is the host's own activity.
        val launcher = ComponentName(app, HostActivity::class.java)
        shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(app.packageManager).addIntentFilterForActivity(launcher,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        service = Robolectric.buildService(BioService::class.java).create()
        // The binder reaches PxBio's ServiceConnection while it binds, so actions work from the first line.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BioService::class.java), service.get().onBind(null))
        val parser = ConfigXmlParser().apply { parse(activity) }
        webView = object : CordovaWebViewImpl(createEngine(activity, parser.preferences)) {
            override fun sendPluginResult(result: PluginResult, callbackId: String) = print(result, callbackId)
        }
        webView.init(CordovaInterfaceImpl(activity), parser.pluginEntries, parser.preferences)
        // Called directly, as the system would, so that nothing queued runs before the script's first line.
        service.get().onStartCommand(shadowOf(app).nextStartedService, 0, 1)
    }

    private fun print(result: PluginResult, callbackId: String) {
        val status = PluginResult.Status.values()[result.status]
        val name = names[callbackId]
        out(if (result.keepCallback) "event ${result.message}" else "reply $name $status ${result.message}")
    }

    /** Runs one line: `action [json-args]`, `wait N`, or a line for the host's own part. */
    fun run(line: String) {
        val words = line.trim().split(Regex("\\s+"), 2)
        val argument = words.getOrElse(1) { "" }
        when (words[0]) {
            "", "#" -> return
            "wait" -> advance(argument.toLong())
            "bluetooth" -> bluetooth(argument == "on")
            "network" -> network(argument == "on")
            "sensor" -> sensor(JSONObject(argument))
            "binder" -> binder(argument)
            "notification" -> notification()
            "alarm" -> alarm()
            "alarms" -> shadowOf(app.getSystemService(AlarmManager::class.java)!!).scheduledAlarms
                .forEach { out("alarm at ${Date(it.triggerAtTime)}") }
            "sensors" -> sensors.forEach { out("sensor ${it.deviceId} firmware ${it.firmware} files ${it.files.keys}") }
            "uploads" -> server.uploads().forEach { out("upload $it") }
            else -> exec(words[0], argument.ifEmpty { "[]" })
        }
        settle()
    }

    fun exec(action: String, rawArgs: String) {
        val id = "PxBio${++callbackId}"
        names[id] = action
        webView.pluginManager.exec("PxBio", action, id, rawArgs)
    }

    /** Lets the main looper run until it has been idle a while, so network replies come in. */
    fun settle(quietMillis: Int = 50) {
        var quiet = 0
        while (quiet < quietMillis) {
            if (looper.isIdle) {
                Thread.sleep(5)
                quiet = if (httpCalls() == 0) quiet + 5 else 0
            } else {
                looper.idle()
                quiet = 0
            }
        }
    }

    /** The SDK's HTTP calls under way: each one's reply comes back to the main looper. */
    private val httpCalls: () -> Int by lazy {
        val manager = BioService::class.java.getDeclaredField("mRequestHandler").apply { isAccessible = true }
            .get(service.get()) as FirmwareUpdater
        val retrofit = DeviceApiClient::class.java.getDeclaredField("retrofit").apply { isAccessible = true }
            .get(manager.bioService) as Retrofit
        val dispatcher = (retrofit.callFactory() as OkHttpClient).dispatcher();
        { dispatcher.runningCallsCount() }
    }

    /** Lets N seconds of the emulated clock pass, a second at a time. */
    fun advance(seconds: Long) = repeat(seconds.toInt()) {
        looper.idleFor(Duration.ofSeconds(1))
        settle(5)
    }

    fun bluetooth(on: Boolean) {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(on)
        quietly {
            app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, if (on) BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF))
        }
    }

    /** Robolectric prints each broadcast it sends on standard error. */
    private fun quietly(send: () -> Unit) {
        val stderr = System.err
        System.setErr(PrintStream(OutputStream.nullOutputStream()))
        try {
            send()
        } finally {
            System.setErr(stderr)
        }
    }

    fun network(on: Boolean) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetwork ?: connectivity.allNetworks.first()
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        shadowOf(connectivity).networkCallbacks.forEach { if (on) it.onAvailable(network) else it.onLost(network) }
    }

    /**
     * Places a sensor in range: {"id", "firmware", "activated", "activation_fails", "corrupt_writes",
     * "latency_ms", "files": {name: text}}.
     */
    fun sensor(json: JSONObject) {
        val files = json.optJSONObject("files")?.let { f -> f.keys().asSequence().associateWith { f.getString(it).toByteArray() } }
        val sensor = SensorStub(
            json.getString("id"), json.optString("firmware", "2.4"),
            if (json.optBoolean("activated", true)) ActivationState.ACTIVATED_AND_SHOULD_BE_SYNCED
            else ActivationState.NOT_ACTIVATED,
            files.orEmpty(),
            if (json.optBoolean("activation_fails")) DeviceMode.NOT_ACTIVATED
            else DeviceMode.PATIENT_MONITORING,
            json.optBoolean("corrupt_writes"),
            json.optLong("latency_ms"),
        )
        sensors += sensor
        sensor.placeInRange()
    }

    /** Calls a binder method that no plug-in action reaches: `name [string-arg]`. */
    private fun binder(call: String) {
        watchSdkOnlyEvents()
        val (method, arg) = call.split(" ", limit = 2).let { it[0] to it.getOrNull(1) }
        val binder = service.get().onBind(null) as BioService.BioServiceBinder
        val result = binder.javaClass.methods.first { it.name == method }
            .let { if (arg == null) it.invoke(binder) else it.invoke(binder, arg) }
        if (result != null && result != Unit) out("binder $method $result")
    }

    /**
     * PxBio leaves the events of the binder's own calls empty; the host prints them on their way
     * to its callback.
     */
    private fun watchSdkOnlyEvents() {
        val field = BioService::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
        val plugin = field.get(service.get()) as? DalreNiaCallback ?: return
        if (Proxy.isProxyClass(plugin.javaClass)) return
        field.set(service.get(), Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DalreNiaCallback::class.java)) { _, method, args ->
            if (method.name in SDK_ONLY_EVENTS) out("sdk ${method.name} ${args.joinToString(" ")}")
            method.invoke(plugin, *(args ?: emptyArray()))
        })
    }

    /** Lets the next scheduled alarm go off at its time. */
    private fun alarm() {
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)!!)
        val next = alarms.peekNextScheduledAlarm() ?: return out("alarm none")
        looper.idleFor(Duration.ofMillis(maxOf(0L, next.triggerAtTime - System.currentTimeMillis())))
        quietly { alarms.fireAlarm(next) }
    }

    /** Prints the notifications shown: the service's, then any other, such as the reminder. */
    fun notification() {
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java)!!)
        val service = manager.getNotification(BioService.SDK_NOTIFICATION_ID) ?: shadowOf(service.get()).lastForegroundNotification
        (listOf(service) + (manager.allNotifications - service)).forEach {
            out("notification ${it.extras.getCharSequence("android.title")} | ${it.extras.getCharSequence("android.text")}")
        }
    }

    fun runScript(script: File) = script.readLines().forEach {
        if (it.isNotBlank() && !it.startsWith("#")) {
            out("> $it")
            run(it)
        }
    }

    /** The activity goes away: the web view's plug-ins are destroyed, then the server stops. */
    fun close() {
        webView.handleDestroy()
        server.close()
    }

    companion object {
        val SDK_ONLY_EVENTS = setOf("onSyncHistoryCSVGenerated", "onBioHubIdReceived")
    }
}
