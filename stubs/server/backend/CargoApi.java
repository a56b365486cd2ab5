/*
 * Backend replacement: the cargo dictionaries of the purchase-order form (cargo categories and
 * cargoes, popular searches, packing methods, loading modes), small tables in code.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class CargoApi {

    static final String[] CATEGORIES = {"钢材", "建材", "粮食", "机械设备", "日用百货"};
    /** Cargo name and its category's id; a cargo's id is its 1-based position. */
    static final String[][] CARGOES = {{"螺纹钢", "1"}, {"钢板", "1"}, {"钢管", "1"}, {"水泥", "2"}, {"砂石", "2"},
            {"瓷砖", "2"}, {"大米", "3"}, {"面粉", "3"}, {"玉米", "3"}, {"挖掘机", "4"}, {"机床", "4"}, {"家具", "5"},
            {"纸箱", "5"}};
    static final String[] POPULAR = {"2", "4", "7"};
    /** Packing methods, followed in the answer by 其他 (id -1), which lets the user type one. */
    static final String[] PACKINGS = {"散装", "袋装", "箱装", "桶装", "托盘"};
    static final String[] LOAD_MODES = {"一装一卸", "一装两卸", "两装一卸", "两装两卸", "多装多卸"};

    static void register(Server s) {
        s.route("/dict/cargo-classes", req -> {
            JSONObject obj = new JSONObject(true);
            obj.put("cargoCategoryDataBases", DictApi.entries(CATEGORIES, "cargoCategoryId", "cargoCategoryName"));
            obj.put("transportCargoDataBases", cargoes("", ""));
            return obj;
        });

        s.route("/dict/cargo-search", req -> Store.page(cargoes(req.p("cargoCategoryId"), req.p("searchKeywords").trim()), req.page()));

        s.route("/dict/cargo-hot", req -> {
            JSONArray hot = new JSONArray();
            for (String id : POPULAR) {
                hot.add(cargo(Integer.parseInt(id) - 1));
            }
            JSONObject obj = new JSONObject(true);
            obj.put("transportCargoPopularList", hot);
            return obj;
        });

        s.route("/dict/packing-methods", req -> {
            JSONArray list = DictApi.entries(PACKINGS, "packingMethodId", "packingMethodName");
            JSONObject other = new JSONObject(true);
            other.put("packingMethodId", "-1");
            other.put("packingMethodName", "其他");
            list.add(other);
            return list;
        });

        s.route("/dict/load-modes", req -> DictApi.entries(LOAD_MODES, "key", "value"));
    }

    /** The cargoes of a category ("" for all) whose names contain the keyword. */
    static List<JSONObject> cargoes(String categoryId, String keyword) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < CARGOES.length; i++) {
            if ((categoryId.isEmpty() || categoryId.equals(CARGOES[i][1])) && CARGOES[i][0].contains(keyword)) {
                out.add(cargo(i));
            }
        }
        return out;
    }

    private static JSONObject cargo(int i) {
        JSONObject c = new JSONObject(true);
        c.put("cargoId", String.valueOf(i + 1));
        c.put("cargoName", CARGOES[i][0]);
        c.put("cargoCategoryName", DictApi.name(CATEGORIES, CARGOES[i][1]));
        return c;
    }

    /** The packing method's name: 其他 for -1, 未知 for none chosen or an unknown id. */
    static String packingName(String id) {
        String name = "-1".equals(id) ? "其他" : DictApi.name(PACKINGS, id);
        return name.isEmpty() ? "未知" : name;
    }
}
