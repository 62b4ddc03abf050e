/*
 * Gives React Native's networking module an OkHttp client whose TLS trust comes from one
 * certificate read from the app assets. loadPemCertificate drops the PEM armor lines and
 * Base64-decodes the body into DER bytes. loadPEMTrustStore parses those bytes as an X.509
 * certificate and puts it, as the only entry, into an empty in-memory key store.
 * createNewNetworkModuleClient wraps that store in CustomTrustManager and builds the client on it.
 * It also installs a socket factory built on the same trust managers as the process-wide
 * HttpsURLConnection default, which happens again on every call.
 */
package com.weldenia.smartmixin.extensions;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.facebook.react.modules.network.OkHttpClientFactory;
import com.facebook.react.modules.network.ReactCookieJarContainer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import okhttp3.OkHttpClient;

public class CustomClientFactory implements OkHttpClientFactory {

  private static final String TAG = "OkHttpClientFactory";
  private final Context context;

  public CustomClientFactory(Context context) {
    this.context = context;
  }
  private KeyStore loadPEMTrustStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
    byte[] pemData = loadPemCertificate();
    ByteArrayInputStream inputStream = new ByteArrayInputStream(pemData);

    CertificateFactory cf = CertificateFactory.getInstance("X.509");
    X509Certificate certificate = (X509Certificate) cf.generateCertificate(inputStream);

    X500Principal subject = certificate.getSubjectX500Principal();
    // The subject distinguished name becomes the entry alias; the store holds only this one entry.
    String alias = subject.getName();

    KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
    // Loading with null starts an empty key store, which must be loaded before setCertificateEntry
    // can be called.
    trustStore.load(null);
    trustStore.setCertificateEntry(alias, certificate);

    return trustStore;
  }

  @Override
  public OkHttpClient createNewNetworkModuleClient() {
    try {
      KeyStore trustStore = loadPEMTrustStore();
      TrustManager[] trustManagers = new TrustManager[] { new CustomTrustManager(trustStore) };

      SSLContext sslContext = SSLContext.getInstance("SSL");
      sslContext.init(null, trustManagers, new SecureRandom());
      SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

      // A second context built on the same trust managers, used only for the global
      // HttpsURLConnection default.
      SSLContext tls = SSLContext.getInstance("SSL");
      tls.init(null, trustManagers, new SecureRandom());
      HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

      OkHttpClient.Builder client = new OkHttpClient.Builder()
        .connectTimeout(0, TimeUnit.MILLISECONDS)
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .writeTimeout(0, TimeUnit.MILLISECONDS)
        .cookieJar(new ReactCookieJarContainer());

      client.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);

      return client.build();
    } catch (Exception e) {
      Log.e(TAG, e.toString());
      throw new RuntimeException(e);
    }
  }

  byte[] loadPemCertificate() throws IOException {
    BufferedReader in = null;

    try {
      StringBuilder pemBuilder = new StringBuilder();
      in = new BufferedReader(new InputStreamReader(context.getAssets().open("isrgrootx1.pem")));

      String line = in.readLine();

      while (line != null) {
        // Lines starting with "--" (the BEGIN and END markers) are skipped and the rest is joined
        // as Base64 text; a file with a BEGIN line, two body lines and an END line yields just the
        // two body lines joined together.
        if (!line.startsWith("--")) {
          pemBuilder.append(line);
        }
        line = in.readLine();
      }
      return Base64.decode(pemBuilder.toString(), Base64.DEFAULT);
    } finally {

      if (in != null) {
        in.close();
      }
    }
  }
}
