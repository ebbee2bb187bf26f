/*
 * Decides whether a WebView SSL error may be passed by requesting the same URL again with an
 * OkHttp client that trusts only a certificate bundled as a raw resource. verifyAndProceed builds
 * that client through withTrustedCertificates. It proceeds on the handler if the request gets any
 * response, and cancels it if the client cannot be built or the request fails.
 */
package com.mirirel.stockinformation.news;

import android.content.Context;
import android.webkit.SslErrorHandler;

import com.mirirel.stockinformation.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NewsWebViewUtils {
    public static void verifyAndProceed(Context context, SslErrorHandler handler, String url) {
        OkHttpClient.Builder client_builder = NewsWebViewUtils.withTrustedCertificates(new OkHttpClient.Builder(),
                context.getResources().openRawResource(R.raw.abumediayqlyahoocom));
        // null means loading the certificate or setting up TLS threw, so the page is refused at
        // once.
        if (client_builder == null) {
            handler.cancel();
            return;
        }

        Request request = new Request.Builder().url(url).build();

        // The call is asynchronous, so the handler is answered later from OkHttp's callback
        // thread. Any HTTP status counts as a pass, because onResponse is reached only after the
        // TLS handshake has accepted the server.
        client_builder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                handler.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is not needed; closing the response releases its connection.
                response.close();
                handler.proceed();
            }
        });
    }

    /**
     * Returns the same builder with a socket factory whose only trust anchors are the given
     * certificates, or null if any step throws.
     */
    private static OkHttpClient.Builder withTrustedCertificates(OkHttpClient.Builder builder, InputStream... cert_inputs) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // The store comes from the "BC" provider; load(null) initialises it empty so that
            // entries can be added.
            KeyStore keystore = KeyStore.getInstance("PKCS12", "BC");
            keystore.load(null);

            int i = 0;
            for (InputStream cert_input : cert_inputs) {
                // Aliases are "0", "1" and so on, in argument order; a stream that holds no
                // certificate throws here, and the method then returns null.
                keystore.setCertificateEntry(Integer.toString(i++), cf.generateCertificate(cert_input));
                if (cert_input != null)
                    try { cert_input.close(); } catch(IOException e) {}
            }

            SSLContext ssl_context = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keystore);

            TrustManager[] trustmanagers = trustManagerFactory.getTrustManagers();
            // OkHttp's sslSocketFactory takes the trust manager together with the factory, so
            // exactly one X509TrustManager is required.
            if (trustmanagers.length != 1 || !(trustmanagers[0] instanceof X509TrustManager))
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustmanagers));

            X509TrustManager trust_manager = (X509TrustManager) trustmanagers[0];
            ssl_context.init(null, new TrustManager[]{trust_manager}, null);
            builder.sslSocketFactory(ssl_context.getSocketFactory(), trust_manager);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return builder;
    }
}
