// Stand-in for the ministry's coordinate web service, which can't be had here: a small HTTP server on this
// machine that answers the app's two calls from the staff data in staff.csv (tckn;duty code;school code;
// school name, a line each) and records the coordinates that it is sent.
// Start from the project's root: java stubs/webservice/CoordinateWebService.java
// Its settings (-Dport, -Dpass) default to what src/main/res/values/strings.xml points the app at.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CoordinateWebService {
    private static final int PORT = Integer.getInteger("port", 18089);
    public final Map<String, String> coordinates = new ConcurrentHashMap<String, String>(); // school code -> lat,lng
    private final List<String[]> staff = new ArrayList<String[]>();
    private final String password = System.getProperty("pass", "koordinat-2026");
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        new CoordinateWebService();
        System.out.println("Koordinat servisi http://localhost:" + PORT + "/KoordinatServisi adresinde");
    }

    public CoordinateWebService() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/webservice/staff.csv"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                staff.add(line.split(";"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/KoordinatServisi/GetUserInfo", this::getUserInfo);
        server.createContext("/KoordinatServisi/AddSchoolCoordinate", this::addSchoolCoordinate);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    // The duties of the asked tckn, for the right password.
    private void getUserInfo(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        if (!password.equals(query.get("pass"))) {
            answer(exchange, 403, "{\"resultCode\":\"EBA.403\"}");
            return;
        }
        StringBuilder duties = new StringBuilder();
        for (String[] duty : staff) {
            if (duty[0].equals(query.get("tckn"))) {
                duties.append(duties.length() == 0 ? "" : ",").append("{\"gorevKodu\":\"").append(duty[1])
                        .append("\",\"kurumKodu\":\"").append(duty[2]).append("\",\"kurumAdi\":\"").append(duty[3]).append("\"}");
            }
        }
        answer(exchange, 200, "{\"content\":{\"ogretmenGorevBilgisi\":[" + duties + "]}}");
    }

    // Records a lat,lng coordinate for a school at which the tckn holds a duty.
    private void addSchoolCoordinate(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        boolean holdsDuty = false;
        for (String[] duty : staff) {
            holdsDuty |= duty[0].equals(query.get("tckn")) && duty[2].equals(query.get("schoolId"));
        }
        String coordinate = query.get("coordinate");
        if (holdsDuty && coordinate != null && coordinate.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?")) {
            coordinates.put(query.get("schoolId"), coordinate);
            System.out.println("Okul " + query.get("schoolId") + " koordinatı kaydedildi: " + coordinate);
            answer(exchange, 200, "{\"resultCode\":\"EBA.001\"}");
        } else {
            answer(exchange, 200, "{\"resultCode\":\"EBA.002\"}");
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
