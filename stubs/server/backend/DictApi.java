/*
 * Backend replacement: the vehicle dictionary (lengths, types, use modes).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class DictApi {

    static final String[] LENGTHS = {"4.2", "6.8", "7.6", "9.6", "13", "17.5"};
    static final String[] TYPES = {"平板", "高栏", "厢式", "冷藏", "自卸"};
    static final String[] USE_MODES = {"整车", "零担"};

    static void register(Server s) {
        s.route("/dict/car-types", req -> {
            JSONObject obj = new JSONObject(true);
            obj.put("vehicleLengthDataBase", entries(LENGTHS, "vehicleLengthId", "vehicleLength"));
            obj.put("vehicleTypeDataBase", entries(TYPES, "vehicleTypeId", "vehicleTypeName"));
            obj.put("vehicleUseModeList", entries(USE_MODES, "key", "value"));
            return obj;
        });
    }

    /** The dictionary as records whose ids are their 1-based positions. */
    static JSONArray entries(String[] names, String idKey, String nameKey) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            JSONObject e = new JSONObject(true);
            e.put(idKey, String.valueOf(i + 1));
            e.put(nameKey, names[i]);
            out.add(e);
        }
        return out;
    }

    /** The name for a dictionary id, or "" when the id is unknown. */
    static String name(String[] names, String id) {
        try {
            int i = Integer.parseInt(id);
            return i >= 1 && i <= names.length ? names[i - 1] : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
