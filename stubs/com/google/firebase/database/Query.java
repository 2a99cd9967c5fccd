package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase's Query: ordering, range and limit over the children at a path of the
 * JSON tree; listeners get the result on the main thread.
 */
public class Query {
    final String path;
    private String orderChild;
    private String start;
    private String end;
    private int limit;
    private boolean fromLast;

    Query(String path) {
        this.path = path;
    }

    private Query with(String orderChild, String start, String end, int limit, boolean fromLast) {
        Query query = new Query(path);
        query.orderChild = orderChild;
        query.start = start;
        query.end = end;
        query.limit = limit;
        query.fromLast = fromLast;
        return query;
    }

    public Query orderByKey() {
        return with(null, start, end, limit, fromLast);
    }

    public Query orderByChild(String child) {
        return with(child, start, end, limit, fromLast);
    }

    public Query startAt(String value) {
        return with(orderChild, value, end, limit, fromLast);
    }

    public Query endAt(String value) {
        return with(orderChild, start, value, limit, fromLast);
    }

    public Query limitToFirst(int count) {
        // A count of zero or less means no limit here; Firebase throws IllegalArgumentException
        // for it.
        return with(orderChild, start, end, count, false);
    }

    public Query limitToLast(int count) {
        return with(orderChild, start, end, count, true);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        // Fires once only; Firebase keeps the listener attached and calls it again on every
        // change.
        addListenerForSingleValueEvent(listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            // The file is read on the calling thread, and only the callback is posted, unlike
            // Firebase's background read.
            DataSnapshot snapshot = read();
            main.post(() -> listener.onDataChange(snapshot));
        } catch (Exception e) {
            // Any read or parse failure, such as a missing file, arrives through onCancelled here,
            // not only permission denials.
            main.post(() -> listener.onCancelled(new DatabaseError(e.toString())));
        }
    }

    private DataSnapshot read() throws Exception {
        String file = System.getProperty("firebase.database.file");
        if (file == null) {
            throw new IllegalStateException("firebase.database.file is not set");
        }
        Object node = toJava(new JSONTokener(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).nextValue());
        String key = null;
        for (String part : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
            key = part;
        }
        if (!(node instanceof Map)) {
            return new DataSnapshot(key, node);
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<?, ?> child : ((Map<?, ?>) node).entrySet()) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) child;
            Object sortValue = sortValue(entry);
            if ((start == null || compare(sortValue, start) >= 0) && (end == null || compare(sortValue, end) <= 0)) {
                children.add(entry);
            }
        }
        children.sort((a, b) -> {
            int byValue = orderChild == null ? 0 : compare(sortValue(a), sortValue(b));
            return byValue != 0 ? byValue : compareKeys(a.getKey(), b.getKey());
        });
        if (limit > 0 && children.size() > limit) {
            children = fromLast ? children.subList(children.size() - limit, children.size()) : children.subList(0, limit);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : children) {
            result.put(entry.getKey(), entry.getValue());
        }
        return new DataSnapshot(key, result);
    }

    private Object sortValue(Map.Entry<String, Object> entry) {
        if (orderChild == null) {
            return entry.getKey();
        }
        // Only a direct child name works here; Firebase also accepts deeper paths such as "a/b".
        return entry.getValue() instanceof Map ? ((Map<?, ?>) entry.getValue()).get(orderChild) : null;
    }

    /** Database order: null, false, true, numbers, strings (keys: 32-bit integers first), objects. */
    private int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return orderChild == null ? compareKeys((String) a, (String) b) : ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }

    private static int compareKeys(String a, String b) {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        try {
            return key.matches("-?[0-9]+") ? Integer.valueOf(key) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** JSON to the value types the database hands out: maps, lists, Long, Double, Boolean, String. */
    static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            // Arrays always become maps keyed "0", "1" and so on, where Firebase's getValue()
            // gives a List for such keys.
            Map<String, Object> map = new LinkedHashMap<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                map.put(String.valueOf(i), toJava(((JSONArray) json).get(i)));
            }
            return map;
        }
        if (json instanceof Integer) {
            return ((Integer) json).longValue();
        }
        return json == JSONObject.NULL ? null : json;
    }
}
