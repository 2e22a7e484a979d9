package it.dorlatro.sdk.compress;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkInitThread extends Thread {
    private int g_mode = 0;
    private int g_code = 0;
    private String g_errMsg = null;
    private j g_jobOne = null;

    public SdkInitThread() {
        g_mode = 1;
    }

    public SdkInitThread(j job) {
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
                b.a("start_event");
                SortedMap<String, String> infoDatas;
                infoDatas = new TreeMap<>();
                String jsver = a.a("collector_js_version");
                if (jsver == null) jsver = "0.0";
                infoDatas.put("adtruth_js_collector_version", jsver);

                f connection = new f(a.b("i.json"), a.a(infoDatas));
                connection.a_4();
                if (connection.a >= 400 && connection.a < 500) {
                    a.a_4("Failed to initialize request");
                    a.a_4("Please check APP_ID, APP_KEY, and PartTrack's settings your application");
                    d.a_7 = 0;
                    return;
                } else if (connection.a != 200) {
                    // Connection failed
                    a.a_4("Failed to initialize request");
                    a.a_4("Please check your device could connect internet");
                    a.a_4("Another case, DorlaTro server might be buzy, so please check later or contact us");
                    return;
                }
                JSONObject parsed;
                try {
                    parsed = new JSONObject(connection.b);
                    if (parsed.has("adtruth_js_collector_version")) {
                        // Store the received JavaScript collector
                        String tmpString = parsed.getString("adtruth_js_collector_version");
                        if (tmpString != null && tmpString.length() != 0) {
                            a.a_5("collector_js_version", tmpString);
                            a.a_5("collector_js", parsed.getString("adtruth_js_collector"));
                        }
                    }

                    d.a_7 = Integer.valueOf(parsed.getInt("status"));
                    if (d.a_7 != 1) {
                        a.a_4("Invalid app status received");
                        a.a_4("Please cehck your app status about PartyTack");
                        b.a();
                    } else {
                        // The server can only switch SSL off
                        if (parsed.has("ssl") && parsed.getInt("ssl") == 0) {
                            d.a_9 = false;
                        }
                        JSONArray tmp = parsed.getJSONArray("identifiers");
                        for (int i = 0; i < tmp.length(); i++) {
                            String tmpStr = tmp.getString(i);
                            String ID = e.a(tmpStr);
                            String strLog = "identifier key:" + tmpStr;
                            String strLog2 = "identifier value:" + ID;
                            if (ID.length() > 0) {
                                d.a_10.put(tmpStr, ID);
                            }
                        }
                        b.a_4(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    d.a_7 = 0;
                }
                break;
            case 2:
                if (a.b()) {
                    if (g_code != 0) {
                        b.a(g_code);
                        b.a_4(false);
                        break;
                    }
                    if (g_errMsg != null) {
                        b.a(g_errMsg);
                        b.a_4(false);
                    }
                }
                break;
            case 3:
                if (a.b()) {
                    if (g_jobOne != null) {
                        b.a(g_jobOne);
                        b.a_4(false);
                    }
                }
                break;
            default:
                break;
        }
    }


}
