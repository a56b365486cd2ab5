/*
 * Backend replacement: image uploads (bills' photos and invoices, user avatars). Uploaded files
 * are kept in the "files" table and served back by GET /file/get?id=<uploadFileId>.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

class FileApi {

    static void register(Server s) {
        Store st = s.store;

        s.route("/file/upload", req -> {
            JSONObject file = store(s, req);
            JSONObject fields = new JSONObject(true);
            fields.put("fileUrl", file.getString("url"));
            fields.put("fileSize", String.valueOf(file.getIntValue("size")));
            fields.put("uploadFileId", file.getString("id"));
            fields.put("name", file.getString("name"));
            return Server.Reply.okWithTopLevel(fields, "上传成功");
        });

        s.route("/file/upload-avatar", req -> {
            Map<String, Part> parts = parts(req);
            Part userId = parts.get("userId");
            JSONObject user = userId == null ? null : st.get("users", userId.text());
            if (user == null) {
                throw new Server.ApiError("请先登录");
            }
            JSONObject file = store(s, req);
            user.put("avatarUrl", file.getString("url"));
            JSONObject obj = new JSONObject();
            obj.put("imgUrl", file.getString("url"));
            return Server.Reply.ok(obj, "头像已更新");
        });

        s.route("/file/get", req -> {
            JSONObject file = st.get("files", req.p("id"));
            if (file == null) {
                throw new Server.ApiError("文件不存在");
            }
            return Server.Reply.raw((byte[]) file.get("bytes"), file.getString("contentType"));
        });
    }

    /** Stores the "file" part of a multipart request and returns its record (id, name, size, url). */
    private static JSONObject store(Server s, Server.Req req) {
        Part part = parts(req).get("file");
        if (part == null || part.data.length == 0) {
            throw new Server.ApiError("请选择图片");
        }
        JSONObject file = new JSONObject();
        file.put("name", part.filename == null ? "file" : part.filename);
        file.put("contentType", part.contentType == null ? "application/octet-stream" : part.contentType);
        file.put("size", part.data.length);
        file.put("bytes", part.data);
        s.store.insert("files", file);
        file.put("url", "http://127.0.0.1:" + s.port() + "/file/get?id=" + file.getString("id"));
        return file;
    }

    /** One part of a multipart/form-data body. */
    static class Part {
        String filename;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data body by field name; none for any other body. */
    static Map<String, Part> parts(Server.Req req) {
        Map<String, Part> out = new LinkedHashMap<>();
        String type = req.contentType == null ? "" : req.contentType;
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || b < 0) {
            return out;
        }
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = req.body;
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            String name = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    part.filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            // the CRLF before the next delimiter belongs to it
            part.data = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            if (name != null) {
                out.put(name, part);
            }
            pos = next;
        }
        return out;
    }

    private static String attribute(String header, String key) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(key + "=")) {
                return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
