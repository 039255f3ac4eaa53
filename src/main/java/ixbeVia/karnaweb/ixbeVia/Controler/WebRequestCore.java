/*
 * Sends one HTTP request to G.BASE_URL plus an endpoint on a new background thread and passes the
 * response body, or G.DISCONECTED, to an OnResponse callback. RequestToServer first checks
 * G.readNetworkStatus. When disconnected, it posts work to G.handler that closes any wifi dialog
 * already shown, reports G.DISCONECTED and shows the wifi-state dialog. Otherwise it opens an
 * HttpURLConnection and, for POST, writes queryMap as the body. On status 200 the worker thread
 * hands the body text to the listener; any other outcome posts G.DISCONECTED and the
 * connection-timeout dialog. Callers construct with a method string such as "GET" or "POST", then
 * call RequestToServer.
 */
package ixbeVia.karnaweb.ixbeVia.Controler;

import ixbeVia.karnaweb.ixbeVia.G;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class WebRequestCore {

    private static final String LOG = "LOG_WebRequestCore";
     static final int HTTP_GET = 1;
     static final int HTTP_POST = 2;
     static final int HTTP_PUT = 3;
     static final int HTTP_DELETE = 4;
    private static boolean isLstFinished = true;
    private OnResponse listener;
    /**
     * Connect timeout in milliseconds (20000 ms = 20 s), passed to setConnectTimeout.
     */
    private int connection_timeout = 20000;
    /**
     * The request address is url + endpoint joined with no separator, so any slash between them
     * must come from one of the two strings.
     */
    private String url = G.BASE_URL;
    private String endpoint = "login";
    private String userName = "-1";
    private String passWord = "-1";
    /**
     * Compared with "POST" exactly and case-sensitively to decide whether a body is written.
     */
    private String requestMethod = "GET";
    private String queryMap;

    /**
     * queryMap stays null with this constructor, so it suits requests that send no body.
     */
    public WebRequestCore(String requestMethod, String endpoint, OnResponse listener) {
        this.endpoint = endpoint;
        userName = "-1";
        passWord = "-1";
        this.requestMethod = requestMethod;
        this.listener = listener;
    }

    /**
     * queryMap is written verbatim as the POST body, for example "a=1&b=2", so the caller must
     * build it already formatted.
     */
    public WebRequestCore(String requestMethod, String endpoint,String queryMap, OnResponse listener) {
        this.endpoint = endpoint;
        this.queryMap=queryMap;
        userName = "-1";
        passWord = "-1";
        this.requestMethod = requestMethod;
        this.listener = listener;
    }

    /**
     * Returns this at once. The result arrives later through the listener: on the worker thread
     * for status 200, and on G.handler's thread for the disconnected and failure cases.
     */
    public WebRequestCore RequestToServer() {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int internetState = G.readNetworkStatus();
                if (internetState == G.DISCONNECTED) {
                    // This code runs on the background thread, so dialog and callback work is
                    // posted to the handler.
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Dismissing first means the later showDialogWifiState call does not
                            // stack a second dialog on one already showing.
                            if (G.isDialogWifiStateShow) {
                                G.dialogWifiState.dismiss();
                            }
                            listener.onResponse(G.DISCONECTED);
                            G.showDialogWifiState();
                        }
                    });

                } else {
                    // Stays 0 when any exception is thrown before getResponseCode, which sends the
                    // flow to the failure branch.
                    int responseCode = 0;
                    InputStream inputStream = null;
                    try {
                        String murl = url + endpoint;
                        URL mUrl = new URL(murl);
                        // Rebuild through URI so that unsafe characters in the path and query get encoded
                        URI uri = new URI(mUrl.getProtocol(), mUrl.getUserInfo(), mUrl.getHost(), mUrl.getPort(), mUrl.getPath(), mUrl.getQuery(), mUrl.getRef());
                        mUrl = uri.toURL();

                        HttpURLConnection httpConnection = (HttpURLConnection) mUrl.openConnection();
                        httpConnection.setRequestMethod(requestMethod);
                        httpConnection.setUseCaches(false);
                        httpConnection.setConnectTimeout(connection_timeout);
                        // For POST, getOutputStream connects implicitly, and closing the writer
                        // flushes the body before the response code is read. Other methods connect
                        // explicitly.
                        if (requestMethod.equals("POST")) {
                            httpConnection.setDoOutput(true);
                            OutputStreamWriter out = new OutputStreamWriter(httpConnection.getOutputStream());
                            out.write(queryMap);
                            out.close();
                        } else {
                            httpConnection.connect();
                        }
                        responseCode = httpConnection.getResponseCode();
                        // HttpURLConnection throws IOException here for error statuses, but
                        // responseCode is already set and is not 200, so the failure branch still
                        // runs.
                        inputStream = httpConnection.getInputStream();

                    } catch (SocketTimeoutException e) {
                        // no code is read on a timeout, so the else branch below reports it once
                        e.printStackTrace();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    // Only exactly 200 counts as success; 201 or 204 go to the failure branch.
                    if (responseCode == 200) {
                        try {
                            // While G.isDialogAccessServerShow is true, the listener receives
                            // "zzz" first and then the body, so it is called twice.
                            if (G.isDialogAccessServerShow) {
                                listener.onResponse("zzz");
                            }
                            listener.onResponse(streamToString(inputStream));

                        } catch (Exception e) {
                            // Any exception from reading the stream or from the listener recreates
                            // G.currentActivity on the handler's thread.
                            G.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    G.currentActivity.recreate();
                                }
                            });
                            e.printStackTrace();
                        }
                    } else {
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (G.isDialogWifiStateShow) {
                                    G.dialogWifiState.dismiss();
                                }
                                listener.onResponse(G.DISCONECTED);
                                G.showDialogConnectionTimeOut();
                            }
                        });

                    }
                }
            }
        });
        thread.start();
        return this;
    }

    public interface OnResponse {
        void onResponse(String result);
    }

    /**
     * Lines are joined with no separator, so "a\nb" becomes "ab". An IOException partway through
     * returns the text read so far. The default charset is used, and the stream is closed in
     * finally.
     */
    private static String streamToString(InputStream inputStream) {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuffer = new StringBuilder();
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuffer.toString();
    }
}
