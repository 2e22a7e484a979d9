/*
 * Runs one of three background tasks, chosen by the constructor used to build the thread. The
 * no-argument form does the start-up handshake: it queues a start event and posts the stored
 * collector version. From the server's JSON reply it stores a new collector script, sets
 * SdkState's status, SSL flag and device identifiers, and then flushes the queue. The code,
 * message and job forms each queue a single item and send it, but only once Util.isReady() holds.
 * SdkState and EventQueue are static state shared with the rest of the SDK.
 */
package it.dorlatro.sdk.compress;

import java.net.HttpURLConnection;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkInitThread extends Thread {
    /**
     * Set by the constructors: 1 for the handshake, 2 for a code or error message, 3 for a job.
     */
    private int g_mode = 0;
    private int g_code = 0;
    private String g_errMsg = null;
    private Job g_jobOne = null;

    public SdkInitThread() {
        g_mode = 1;
    }

    public SdkInitThread(Job job) {
        g_mode = 3;
        g_jobOne = job;
    }

    public SdkInitThread(int code) {
        g_mode = 2;
        g_code = code;
    }

    public SdkInitThread(String errMsg) {
        g_mode = 2;
        g_errMsg = errMsg;
    }

    @Override
    public final void run() {
        switch (g_mode) {
            case 1:
                EventQueue.add("start_event");
                // A TreeMap iterates its entries in key order, so the parameters come out sorted
                // by key.
                SortedMap<String, String> infoDatas = new TreeMap<>();
                String jsver = Util.getValue("collector_js_version");
                // Until a version has been stored, "0.0" is reported.
                if (jsver == null) jsver = "0.0";
                infoDatas.put("adtruth_js_collector_version", jsver);

                Connection connection = new Connection(Util.getUrl("i.json"), Util.toParams(infoDatas));
                connection.post();
                // A 4xx reply sets status to 0, for example 404. Any other non-200 reply, such as
                // 503, returns and leaves status unchanged.
                if (connection.code >= 400 && connection.code < 500) {
                    Util.log("Failed to initialize request");
                    Util.log("Please check APP_ID, APP_KEY, and PartTrack's settings your application");
                    SdkState.status = 0;
                    return;
                } else if (connection.code != HttpURLConnection.HTTP_OK) {
                    // Connection failed
                    Util.log("Failed to initialize request");
                    Util.log("Please check your device could connect internet");
                    Util.log("Another case, DorlaTro server might be buzy, so please check later or contact us");
                    return;
                }
                JSONObject parsed;
                try {
                    parsed = new JSONObject(connection.body);
                    if (parsed.has("adtruth_js_collector_version")) {
                        // Store the received JavaScript collector
                        String collectorVersion = parsed.getString("adtruth_js_collector_version");
                        // An empty version leaves both stored values untouched. If the script key
                        // is missing, getString throws, and the catch below sets status to 0.
                        if (collectorVersion != null && collectorVersion.length() != 0) {
                            Util.setValue("collector_js_version", collectorVersion);
                            Util.setValue("collector_js", parsed.getString("adtruth_js_collector"));
                        }
                    }

                    SdkState.status = parsed.getInt("status");
                    // Any status other than 1 discards everything queued, including the start
                    // event added above.
                    if (SdkState.status != 1) {
                        Util.log("Invalid app status received");
                        Util.log("Please cehck your app status about PartyTack");
                        EventQueue.clear();
                    } else {
                        // The server can only switch SSL off
                        if (parsed.has("ssl") && parsed.getInt("ssl") == 0) {
                            SdkState.ssl = false;
                        }
                        JSONArray identifiers = parsed.getJSONArray("identifiers");
                        for (int i = 0; i < identifiers.length(); i++) {
                            String key = identifiers.getString(i);
                            String ID = DeviceIdentifier.get(key);
                            // Empty identifiers are not stored.
                            if (ID.length() > 0) {
                                SdkState.identifiers.put(key, ID);
                            }
                        }
                        EventQueue.send(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SdkState.status = 0;
                }
                break;
            case 2:
                if (Util.isReady()) {
                    // A code of 0 counts as absent. Each constructor sets only one of code and
                    // message, so an instance built with code 0 queues nothing.
                    if (g_code != 0) {
                        EventQueue.add(g_code);
                        EventQueue.send(false);
                        // The break skips the message check.
                        break;
                    }
                    if (g_errMsg != null) {
                        EventQueue.add(g_errMsg);
                        EventQueue.send(false);
                    }
                }
                break;
            case 3:
                if (Util.isReady()) {
                    if (g_jobOne != null) {
                        EventQueue.add(g_jobOne);
                        EventQueue.send(false);
                    }
                }
                break;
            default:
                break;
        }
    }


}
