package com.adventnet.nms.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * HTTPS for the server and the client: the certificates trusted are those of the trust store
 * javax.net.ssl.trustStore names.
 */
public class SSLUtil
{
    /** Makes HTTPS connections trust the certificates of the configured trust store. */
    public static void loadSSLUtil() throws Exception
    {
        String trustStore = System.getProperty("javax.net.ssl.trustStore"); //No I18N
        if(trustStore == null) return;
        String password = System.getProperty("javax.net.ssl.trustStorePassword"); //No I18N
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        InputStream in = new FileInputStream(trustStore);
        try
        {
            ks.load(in, (password == null) ? null : password.toCharArray());
        }
        finally
        {
            in.close();
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext context = SSLContext.getInstance("TLS"); //No I18N
        context.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    /**
     * Opens the URL: element 0 is the stream of the answer (null when there is none), element 1
     * the HTTP status code (an Integer).
     */
    public static Object[] getHttpsStreamObject(URL url) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        int status = connection.getResponseCode();
        InputStream in = (status < 400) ? connection.getInputStream() : connection.getErrorStream();
        return new Object[] {in, Integer.valueOf(status)};
    }
}
