/*
 * Backend replacement: the help and profit videos and their categories. They are catalogue data
 * that no endpoint creates: the data file that the setting huoyun.catalogue names (by default
 * stubs/server/catalogue.json) lists them, with the home banner and tiles; the placeholder media
 * beside it (media/) are served at /media/<file name>.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

class VideoApi {

    static void register(Server s) {
        File[] media = new File(catalogueFile().getParentFile(), "media").listFiles();
        for (File f : media == null ? new File[0] : media) {
            String type = f.getName().endsWith(".mp4") ? "video/mp4" : "image/png";
            s.route("/media/" + f.getName(), req -> Server.Reply.raw(read(f), type));
        }

        s.route("/video/categories", req -> {
            String id = req.p("videoCategoryId");
            String keyword = req.p("searchKeywords");
            return Store.page(records(s, "categories").stream()
                    .filter(c -> id.isEmpty() || id.equals(c.getString("videoCategoryId")))
                    .filter(c -> c.getString("videoCategoryName").contains(keyword))
                    .collect(Collectors.toList()), req.page());
        });

        s.route("/video/list", req -> {
            String category = req.p("videoCategoryId");
            String keyword = req.p("searchKeywords");
            return Store.page(records(s, "videos").stream()
                    .filter(v -> category.isEmpty() || category.equals(v.getString("videoCategoryId")))
                    .filter(v -> v.getString("videoName").contains(keyword))
                    .collect(Collectors.toList()), req.page());
        });
    }

    static File catalogueFile() {
        return new File(System.getProperty("huoyun.catalogue", "stubs/server/catalogue.json"));
    }

    /** The catalogue's list of that name; a value that is a path ("/media/…") becomes a URL of this server. */
    static List<JSONObject> records(Server s, String name) {
        String text = new String(read(catalogueFile()), StandardCharsets.UTF_8)
                .replace("\"/", "\"http://127.0.0.1:" + s.port() + "/");
        JSONArray list = JSON.parseObject(text).getJSONArray(name);
        return list.toJavaList(JSONObject.class);
    }

    private static byte[] read(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            throw new Server.ApiError("找不到数据文件 " + f);
        }
    }
}
