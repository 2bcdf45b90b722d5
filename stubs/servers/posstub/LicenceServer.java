// Stand-in for the maker's licence-key checking service (".../LocationTracker/KeyChecking/CheckKey"):
// it knows and makes no key and refuses every request, whatever form field "Key" it is sent.
package posstub;

import com.sun.net.httpserver.HttpServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LicenceServer {
    private static final String PATH = "/LocationTracker/KeyChecking/CheckKey";
    private HttpServer http;
    private ExecutorService pool;

    /** Starts on 127.0.0.1 with a free port; returns the full CheckKey address. */
    public synchronized String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext(PATH, ex -> {
            try {
                PosServer.readAll(ex.getRequestBody()); // the sent key is read and ignored
                String body;
                try {
                    body = new JSONObject().put("MessageId", 0).put("Message", "Licence key not accepted").toString();
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                PosServer.send(ex, 200, "application/json; charset=utf-8", body);
            } finally {
                ex.close();
            }
        });
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
        pool = null;
    }
}
