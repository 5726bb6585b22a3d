package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the crash report server: POST /v1/crash/upload, a multipart form of the report's
 * text fields and its stack file ("errorStackFile"), is kept (the fields, and the files' text by
 * part name under "files") and answered {code 200, msg}; a form
 * without any field is refused with code 400.
 */
final class CrashServer {
    private final List<JSONObject> reports = new ArrayList<>();

    List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    void handle(HttpRequest request) throws IOException {
        JSONObject result = new JSONObject(true);
        if (!"POST".equals(request.method) || (request.params.isEmpty() && request.files.isEmpty())) {
            result.put("code", 400);
            result.put("msg", "empty report");
        } else {
            JSONObject report = new JSONObject(true);
            report.putAll(request.params);
            JSONObject files = new JSONObject(true);
            for (Map.Entry<String, HttpRequest.Upload> file : request.files.entrySet()) {
                files.put(file.getKey(), new String(file.getValue().data, StandardCharsets.UTF_8));
            }
            report.put("files", files);
            reports.add(report);
            result.put("code", 200);
            result.put("msg", "report " + reports.size() + " received");
        }
        request.replyJson(result);
    }
}
