package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Stands in for the file server (GFS) and the image server at the root of the stand-in: POST /
 * with the multipart fields "token" (a valvirio token) and "file" stores the file and answers
 * {code 0, pfid, suffix}; GET /{pfid} returns it (a "Range: bytes=a-b" header gives that slice),
 * and with ?width= and/or ?height= an image comes back scaled to fit them.
 */
final class FileServer {
    private final Accounts accounts;
    private final Map<String, StoredFile> files = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    private static final class StoredFile {
        final String name;
        final String suffix;
        final byte[] data;

        StoredFile(String name, byte[] data) {
            this.name = name;
            int dot = name.lastIndexOf('.');
            this.suffix = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
            this.data = data;
        }
    }

    FileServer(Accounts accounts) {
        this.accounts = accounts;
    }

    boolean exists(String id) {
        return files.containsKey(id);
    }

    /**
     * Stores a file and returns its id.
     */
    String store(String name, byte[] data) {
        String id = Long.toHexString(ids.incrementAndGet());
        files.put(id, new StoredFile(name, data));
        return id;
    }

    void handle(HttpRequest request) throws IOException {
        if ("POST".equals(request.method)) {
            upload(request);
        } else {
            download(request);
        }
    }

    private void upload(HttpRequest request) throws IOException {
        JSONObject result = new JSONObject(true);
        HttpRequest.Upload file = request.files.get("file");
        if (accounts.grant(request.params.get("token")) == null) {
            result.put("code", 1);
        } else if (file == null) {
            result.put("code", 2);
        } else {
            String id = store(file.fileName, file.data);
            result.put("code", 0);
            result.put("pfid", id);
            result.put("suffix", files.get(id).suffix);
        }
        request.replyJson(result);
    }

    private void download(HttpRequest request) throws IOException {
        String id = request.path.startsWith("/") ? request.path.substring(1) : request.path;
        StoredFile file = files.get(id);
        if (file == null) {
            request.reply(404, "text/plain", new byte[0]);
            return;
        }
        byte[] data = file.data;
        String type = contentType(file.suffix);
        String width = request.params.get("width");
        String height = request.params.get("height");
        if (width != null || height != null) {
            data = scaled(file, toInt(width), toInt(height));
            if (data != file.data) {
                type = contentType(format(file));
            }
        }
        String range = request.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring("bytes=".length()).split("-", 2);
            int from = Math.min(toInt(bounds[0]), data.length);
            int to = bounds.length > 1 && !bounds[1].isEmpty() ? Math.min(toInt(bounds[1]), data.length - 1) : data.length - 1;
            byte[] slice = new byte[Math.max(0, to - from + 1)];
            System.arraycopy(data, from, slice, 0, slice.length);
            request.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            request.reply(206, type, slice);
            return;
        }
        request.reply(200, type, data);
    }

    /**
     * The image scaled to fit the width and height (0: not limited); other files unchanged.
     */
    private static byte[] scaled(StoredFile file, int width, int height) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(file.data));
        if (image == null || (width <= 0 && height <= 0)) {
            return file.data;
        }
        double scale = Math.min(width > 0 ? (double) width / image.getWidth() : Double.MAX_VALUE,
                height > 0 ? (double) height / image.getHeight() : Double.MAX_VALUE);
        int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
        String format = format(file);
        BufferedImage out = new BufferedImage(w, h, "png".equals(format) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = out.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image, 0, 0, w, h, null);
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, format, bytes);
        return bytes.toByteArray();
    }

    /**
     * The format scaled images are written in: png for png and gif, else jpg.
     */
    private static String format(StoredFile file) {
        return "png".equals(file.suffix) || "gif".equals(file.suffix) ? "png" : "jpg";
    }

    private static String contentType(String suffix) {
        switch (suffix) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "apk":
                return "application/vnd.android.package-archive";
            default:
                return "application/octet-stream";
        }
    }

    private static int toInt(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
