package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the crash report server: POST /v1/crash/upload, a multipart form of the report's
 * text fields and its stack file ("errorStackFile"), is kept and answered {code 200, msg}; a form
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
            report.put("files", request.files.keySet());
            reports.add(report);
            result.put("code", 200);
            result.put("msg", "report " + reports.size() + " received");
        }
        request.replyJson(result);
    }
}
