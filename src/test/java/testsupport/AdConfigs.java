package testsupport;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.AdApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import server.SdkServer;

/** Ad configs for tests, an SDK start on one, and what reaches the game. */
public final class AdConfigs {
    private AdConfigs() {
    }

    /** The bundled ad config (the plain text of the asset). */
    public static JSONObject bundled() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "server", "ad_config.json")), StandardCharsets.UTF_8));
    }

    /** The "data" entry of type (AD, Video, Banner, Native). */
    public static JSONObject data(JSONObject config, String type) throws Exception {
        JSONArray data = config.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            if (type.equals(data.getJSONObject(i).getString("type"))) {
                return data.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException(type);
    }

    /** One "coverParam" rule. */
    public static JSONObject rule(String type, int maxPlayTime, int rate, String signChannel, int... positions) throws Exception {
        JSONArray list = new JSONArray();
        for (int p : positions) {
            list.put(p);
        }
        return new JSONObject().put("positions", list).put("type", type).put("max_play_time", maxPlayTime)
                .put("rate", rate).put("sign_channel", signChannel);
    }

    /**
     * Starts the SDK as the game does (AdApi.init) with what a previous start left: config cached,
     * the server's word on whether the user paid, and whether the user already rated the game. The
     * SDK then talks to a stand-in server.
     */
    public static SdkServer start(Activity game, JSONObject config, boolean paid, boolean rated) throws Exception {
        cache(game, config.toString(), paid);
        game.getSharedPreferences("type_Evaluate", Context.MODE_PRIVATE).edit()
                .putBoolean("isSubmit", rated).commit();
        SdkServer server = SdkServer.start();
        AdApi.init(game);
        server.pointSdkAtServer();
        return server;
    }

    /** What a previous start cached: the config text, and the server's word on whether the user paid. */
    public static void cache(Activity game, String config, boolean paid) {
        game.getSharedPreferences("net_data_file", Context.MODE_PRIVATE).edit()
                .putString("net_data_key", config).commit();
        game.getSharedPreferences("pay_status_file", Context.MODE_PRIVATE).edit()
                .putString("pay_status_key", paid ? "true" : "false").commit();
    }

    /**
     * The names of the MAX events forwarded to Unity so far, except load events, a repeat of the
     * previous name left out.
     */
    public static List<String> playEvents() {
        List<String> names = new ArrayList<>();
        String prefix = "UnitySendMessage(MaxSdkCallbacks, ForwardEvent, ";
        for (String line : GameHost.unityMessages()) {
            if (!line.startsWith(prefix)) {
                continue;
            }
            for (String arg : line.substring(prefix.length(), line.length() - 1).split("\n")) {
                if (arg.startsWith("name=") && !arg.endsWith("LoadedEvent")) {
                    String name = arg.substring(5);
                    if (names.isEmpty() || !names.get(names.size() - 1).equals(name)) {
                        names.add(name);
                    }
                }
            }
        }
        return names;
    }

    /** How many times Unity was handed the video reward (handleResult "1"). */
    public static int rewards() {
        return (int) GameHost.unityMessages().stream()
                .filter("UnitySendMessage(AdVedioCallBack, handleResult, 1)"::equals).count();
    }

    /** The Facebook "show" events (show_full_ad / show_video_ad) logged so far: "event ad_name position". */
    public static List<String> shows() {
        List<String> shows = new ArrayList<>();
        for (String line : GameHost.logs("AppEventsLogger")) {
            if (line.startsWith("show_full_ad {") || line.startsWith("show_video_ad {")) {
                String name = line.replaceAll(".*ad_name=([^,}]*).*", "$1");
                String position = line.replaceAll(".*position=([^,}]*).*", "$1");
                shows.add(line.substring(0, line.indexOf(' ')) + " " + name + " " + position);
            }
        }
        return shows;
    }

    /** The views of type in the game's window. */
    public static <T extends View> List<T> inWindow(Activity game, Class<T> type) {
        List<T> found = new ArrayList<>();
        List<View> views = new ArrayList<>(List.of(game.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (type.isInstance(view)) {
                found.add(type.cast(view));
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return found;
    }
}
