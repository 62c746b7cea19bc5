package bramelor.android.newfacepass

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.mlkit.common.sdkinternal.MlKitContext
import okhttp3.mockwebserver.MockWebServer
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.FileInputStream
import java.net.InetAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * What Android does for the app that Robolectric leaves to the test: the permissions the user
 * granted, the manifest's start-up providers (WorkManager, ML Kit), sounds that can be played.
 */
fun startDevice() {
    shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.bramelor.android.newfacepass.androidx-startup")
    // ML Kit's context is kept for the whole JVM, past each test's application
    if (runCatching { MlKitContext.getInstance() }.isFailure) {
        Robolectric.setupContentProvider(MlKitInitProvider::class.java, "com.bramelor.android.newfacepass.mlkitinitprovider")
    }
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
}

/**
 * Runs the main looper while the app's other threads (HTTP, Room, workers) go on, until [done]
 * holds; fails after 30 s.
 */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The texts a user sees below [view]. */
fun visibleTexts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * The back end hosts as the pom's hosts file sends them to this machine: a MockWebServer on port
 * 443 with the stand-in server's certificate (stubs/certs.sh), which the tests' trust store holds.
 */
class HttpsServerRule : ExternalResource() {
    val server = MockWebServer()

    override fun before() {
        val password = "changeit".toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12")
        FileInputStream("target/stub/server.p12").use { keyStore.load(it, password) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keyStore, password) }.keyManagers
        val sslContext = SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }
        server.useHttps(sslContext.socketFactory, false)
        server.start(InetAddress.getByName("127.0.0.1"), 443)
    }

    override fun after() = server.shutdown()
}
