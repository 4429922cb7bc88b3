/*
 * Stand-in for the 360 user-info server behind QiTianPlatform's postUrl (it cannot be had here).
 * A small HTTP server on 127.0.0.1 that knows a table of access tokens and the user id of each.
 * It reads access_token from the form body or the query, answers 200 with the user for a known
 * token and 401 for an unknown or missing one. Point the platform at it with the system property
 * qitian360.user_me_url set to getUrl().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class UserInfoServer
{
    private static final String HOST = "127.0.0.1";
    private static final String PATH = "/user/me";

    private final HttpServer mServer;

    public UserInfoServer(final Map<String, String> usersByToken) throws IOException
    {
        mServer = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
        mServer.createContext(PATH, new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                String query = exchange.getRequestURI().getRawQuery();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String id = usersByToken.get(param(body + "&" + query, "access_token"));
                String answer = id == null
                        ? "{\"error\":\"invalid access_token\"}"
                        : "{\"id\":\"" + id + "\",\"name\":\"user" + id + "\",\"avatar\":\"\"}";
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(id == null ? 401 : 200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        mServer.start();
    }

    private static String param(String form, String name)
    {
        for (String pair : form.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name))
            {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    public String getUrl()
    {
        return "http://" + HOST + ":" + mServer.getAddress().getPort() + PATH;
    }

    public void stop()
    {
        mServer.stop(0);
    }
}
