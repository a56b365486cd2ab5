/*
 * In-memory store of the backend replacement: named tables of JSON records keyed by id.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

    private final Map<String, Map<String, JSONObject>> tables = new LinkedHashMap<>();
    private long nextId = 1000;

    /** The ad switch answered by CAN_SEE_AD: system property huoyun.ads, off by default. */
    public boolean adShow = Boolean.parseBoolean(System.getProperty("huoyun.ads", "false"));

    /** Empties every table and puts the ad switch back to its setting. */
    public synchronized void reset() {
        tables.clear();
        adShow = Boolean.parseBoolean(System.getProperty("huoyun.ads", "false"));
    }

    public synchronized Map<String, JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    /** Stores the record under a new id (its "id" field) and returns it. */
    public JSONObject insert(String table, JSONObject record) {
        String id = newId();
        record.put("id", id);
        table(table).put(id, record);
        return record;
    }

    public JSONObject get(String table, String id) {
        return id == null ? null : table(table).get(id);
    }

    public List<JSONObject> find(String table, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : table(table).values()) {
            if (test.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    public JSONObject first(String table, Predicate<JSONObject> test) {
        List<JSONObject> all = find(table, test);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Page (1-based) of a list, ten rows a page; [] past the end. */
    public static <T> List<T> page(List<T> all, int page) {
        int from = (page - 1) * 10;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + 10)));
    }
}
