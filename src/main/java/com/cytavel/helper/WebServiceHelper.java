package com.cytavel.helper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runs one HTTP request and reads the answer as JSON.
 */
public class WebServiceHelper {

    /**
     * Sends the request with the given method and header; POST and PUT carry the body as JSON.
     *
     * @return the JSON answer, or null when the request fails, the status is not 2xx or the
     * answer is not JSON
     */
    public static JSONObject runService(String url, JSONObject body, RequestType type, Map.Entry<String, String> header) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(type.name());
            connection.setRequestProperty("Content-Type", "application/json");
            if (header != null) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null && (type == RequestType.POST || type == RequestType.PUT)) {
                connection.setDoOutput(true);
                OutputStream output = connection.getOutputStream();
                output.write(body.toString().getBytes("UTF-8"));
                output.close();
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
            return new JSONObject(response.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
