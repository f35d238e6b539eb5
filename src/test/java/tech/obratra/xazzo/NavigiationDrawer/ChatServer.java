/*
 * Runs the local chat server as a node child process on a free port and talks to it over its
 * ".json" REST paths: get parses the JSON stored at a path, put replaces it, and stop ends the
 * process. waitFor pairs sleeping with idling the main looper, so results the Firebase client
 * posts there reach the activity under test.
 */
package tech.obratra.xazzo.NavigiationDrawer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** Test helper: the chat server's stand-in (stubs/firebase-server) on a free port, read and seeded through its REST API. */
class ChatServer {
    final String url;
    private final Process process;

    ChatServer() throws Exception {
        int port;
        // Binding port 0 reserves a free port long enough to read its number; the socket is closed
        // before node is given that number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        url = "http://127.0.0.1:" + port + "/";
        process = new ProcessBuilder("node", "start.js", String.valueOf(port))
                .directory(new File("stubs/firebase-server")).redirectErrorStream(true).start();
        // Blocks until the child process prints its first line, which is taken to mean it is
        // listening; stderr is merged in, so an error line also ends the wait.
        new BufferedReader(new InputStreamReader(process.getInputStream())).readLine(); // it listens
    }

    JsonElement get(String path) throws Exception {
        // For example, the path "xazzoChatMessage/SEND1" becomes url +
        // "xazzoChatMessage/SEND1.json".
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path + ".json").openConnection();
        return JsonParser.parseReader(new InputStreamReader(connection.getInputStream()));
    }

    void put(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path + ".json").openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        // Reading the response makes the PUT complete before put returns.
        connection.getInputStream().close();
    }

    void stop() {
        process.destroy();
    }

    /** The Firebase client posts its events to the main looper: idle it until done, 10 s at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
