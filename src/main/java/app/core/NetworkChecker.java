/*
 * Checks device connectivity and pulls extra words from a fixed server address into the host's
 * word generator. isNetworkAvailable is the gate that both syncData and canReachServer call first;
 * canReachServer also records its answer in the public connected field.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;

import game.HostActivity;

public class NetworkChecker {
    private HostActivity context;
    private String tag = "ServerCommunicationController";
    private String serverUrl = "https://www.example.com/";
    public boolean connected = false;

    public NetworkChecker(HostActivity context)
    {
        this.context = context;
    }

    /**
     * The result is true on every path, the catch included.
     */
    public boolean syncData() {
        try {
            {

            if (isNetworkAvailable()) {

                URL url = new URL(serverUrl);

                BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                String inputLine;
                String entry = "";

                // Lines are joined with no separator, so text split across two lines merges into
                // one word.
                while ((inputLine = in.readLine()) != null)
                    entry = entry + inputLine;

                in.close();

                if ((entry != null) && (!entry.equalsIgnoreCase(""))) {
                    // StringTokenizer treats each character of the delimiter string as a delimiter
                    // and drops empty tokens, so "ghost**shadow*veil" yields ghost, shadow and
                    // veil, each passed to addWord.
                    StringTokenizer strTok = new StringTokenizer(entry, "**");
                    while (strTok.hasMoreElements()) {
                        String content = strTok.nextToken();

                        context.getWordGenerator().addWord(content);

                    }
                }

            }

            return true;
        }
        }catch(Exception ex){
          return true;
        }
    }

    /**
     * Only connected networks whose type name is WIFI or MOBILE, in any letter case, count; other
     * types leave both flags false. Reading network info needs ACCESS_NETWORK_STATE, which
     * requestNetworkState in PermissionManager asks for.
     */
    public boolean isNetworkAvailable() {
        boolean wifi = false;
        boolean cellular = false;

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] infos = connMgr.getAllNetworkInfo();

        for (NetworkInfo ni : infos) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected()) {
                    wifi = true;
                }
            }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected()) {
                    cellular = true;
                }
            }
        }

        return wifi || cellular;
    }

    public boolean canReachServer() {
        HttpsURLConnection urlc = null;
        boolean connected = false;
        boolean networkAvail = isNetworkAvailable();

        if (networkAvail) {
            try {
                URL url = new URL(serverUrl);
                urlc = (HttpsURLConnection) url.openConnection();
                // Only the connect step is bounded, at 30 seconds; obtaining the input stream
                // without an exception is taken as reaching the server.
                urlc.setConnectTimeout(30000);
                BufferedReader in = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
                connected = true;
                in.close();

            } catch (Exception e) {
                e.printStackTrace();
                connected = false;
            }
        }

        this.connected = connected;
        return connected;
    }

}
