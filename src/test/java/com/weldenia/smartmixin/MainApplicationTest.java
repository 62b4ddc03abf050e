/*
 * Checks what MainApplication sets up. The two packages are reachable through the host. Clients
 * from OkHttpClientProvider refuse a server whose certificate does not chain to the bundled root.
 * Captured Sentry events carry logcat lines as breadcrumbs. The TLS test runs a one-connection
 * server on a background thread, so the client's handshake has a live peer to talk to.
 */
package com.weldenia.smartmixin;

import static com.weldenia.smartmixin.AppState.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Log;

import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.ReactInstanceManager;
import com.weldenia.smartmixin.InfoSharing.InfoSharingModule;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryEvent;

import java.net.ServerSocket;
import java.net.Socket;
import java.security.cert.CertificateException;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startRegistersBothPackagesWithTheHost() {
        ReactInstanceManager host = ((MainApplication) app()).getReactNativeHost().getReactInstanceManager();
        assertTrue(host.getNativeModule("InfoSharingModule") instanceof InfoSharingModule);
        assertNotNull(host.getNativeModule("RNPushNotification"));
    }

    @Test
    public void networkClientRefusesAServerOutsideTheBundledRoot() throws Exception {
        // A freshly generated self-signed certificate for localhost. The host name matches, so
        // only the chain can make the handshake fail.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        HandshakeCertificates server = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        // Port 0 lets the system choose a free port, which is read back through getLocalPort for
        // the URL.
        try (ServerSocket socket = server.sslContext().getServerSocketFactory().createServerSocket(0)) {
            Thread peer = new Thread(() -> {
                try (Socket accepted = socket.accept()) {
                    // An SSL socket starts its handshake on the first read. The peer therefore
                    // takes part in the handshake and keeps the connection open until the client
                    // hangs up.
                    accepted.getInputStream().read();
                } catch (Exception ignored) {
                    // the client hangs up during the handshake
                }
            });
            peer.start();
            // createClient goes through the factory installed in MainApplication.onCreate, so this
            // is the app's client rather than a default one.
            OkHttpClient client = OkHttpClientProvider.createClient();
            try {
                client.newCall(new Request.Builder().url("https://localhost:" + socket.getLocalPort() + "/").build()).execute();
                fail("the handshake went through");
            } catch (SSLHandshakeException expected) {
                // Refused for the certificate, not for anything else in the handshake.
                Throwable cause = expected;
                // The CertificateException can be wrapped several levels deep. The loop walks the
                // causes until it finds one or reaches null.
                while (cause != null && !(cause instanceof CertificateException)) {
                    cause = cause.getCause();
                }
                assertNotNull(cause);
            }
            // Waits at most 5000 ms for the peer thread, so a peer that never returns cannot hang
            // the test forever.
            peer.join(5000);
        }
    }

    @Test
    public void crashReportCarriesTheLogAsBreadcrumbs() {
        // reports() is called before the log line and the capture, so its hook is already in place
        // when the event is built.
        List<SentryEvent> reports = reports();
        Log.d("smartmixin", "marker before the crash");
        Sentry.captureMessage("crash");

        assertEquals(1, reports.size());
        List<Breadcrumb> breadcrumbs = reports.get(0).getBreadcrumbs();
        // The log line written just before the capture must be the newest breadcrumb. Its text is
        // the priority letter, the tag and the message.
        Breadcrumb last = breadcrumbs.get(breadcrumbs.size() - 1);
        assertEquals("D/smartmixin: marker before the crash", last.getMessage());
        assertEquals("logcat", last.getCategory());
    }
}
