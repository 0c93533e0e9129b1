// Stand-in for com.google.firebase:firebase-database (not served; Google's servers can't be
// reached from here): a small working Realtime Database held in memory, one tree for the whole
// process whatever URL names it. On first use it loads the JSON file named by the system property
// firebase.database.seed, when that is set. Writes apply at once; listeners hear of them on the
// main thread, after the call that wrote returns.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private static FirebaseDatabase instance;

    /** The tree: TreeMaps of String keys down to String, Boolean, Long or Double leaves; null when
     * empty. A map is never changed once in the tree, so a snapshot may keep it. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private long lastPushTime;
    private final int[] lastPushRandom = new int[12];

    private static final class Registration {
        final String path;
        final ValueEventListener listener;
        Object last;

        Registration(String path, ValueEventListener listener, Object last) {
            this.path = path;
            this.listener = listener;
            this.last = last;
        }
    }

    public static FirebaseDatabase getInstance(String url) {
        return getInstance();
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            String seed = System.getProperty("firebase.database.seed");
            if (seed != null) {
                try {
                    String json = new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8);
                    instance.root = toTree(fromJson(new JSONObject(json)));
                } catch (IOException | JSONException e) {
                    throw new IllegalStateException("Cannot load " + seed, e);
                }
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static List<String> segments(String path) {
        List<String> segments = new ArrayList<>(Arrays.asList(path.split("/")));
        segments.removeIf(String::isEmpty);
        return segments;
    }

    /** The node that these segments lead to below node, or null. */
    static Object descend(Object node, List<String> segments) {
        for (String segment : segments) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }

    /** The key of the node these segments lead to: the last one, or null for the root. */
    static String key(List<String> segments) {
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    synchronized Object read(String path) {
        return descend(root, segments(path));
    }

    /** Applies every path of updates (relative to base; null deletes) together, then tells each
     * listener whose data changed. */
    synchronized void write(String base, Map<String, Object> updates) {
        for (Map.Entry<String, Object> update : updates.entrySet()) {
            root = put(root, segments(base + "/" + update.getKey()), 0, toTree(update.getValue()));
        }
        for (Registration registration : registrations) {
            Object now = read(registration.path);
            if (!Objects.equals(now, registration.last)) {
                registration.last = now;
                deliver(registration.listener, registration.path, now);
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener, boolean keep) {
        Object now = read(path);
        if (keep) {
            registrations.add(new Registration(path, listener, now));
        }
        deliver(listener, path, now);
    }

    synchronized void unlisten(String path, ValueEventListener listener) {
        registrations.removeIf(registration -> registration.path.equals(path) && registration.listener == listener);
    }

    /** A key of 20 characters that sorts after every key made before it in this process. */
    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now > lastPushTime) {
            lastPushTime = now;
            for (int i = 0; i < lastPushRandom.length; i++) {
                lastPushRandom[i] = random.nextInt(PUSH_CHARS.length());
            }
        } else {
            int i = lastPushRandom.length - 1;
            while (lastPushRandom[i] == PUSH_CHARS.length() - 1) {
                lastPushRandom[i--] = 0;
            }
            lastPushRandom[i]++;
        }
        StringBuilder key = new StringBuilder();
        long time = lastPushTime;
        for (int i = 0; i < 8; i++) {
            key.insert(0, PUSH_CHARS.charAt((int) (time % PUSH_CHARS.length())));
            time /= PUSH_CHARS.length();
        }
        for (int r : lastPushRandom) {
            key.append(PUSH_CHARS.charAt(r));
        }
        return key.toString();
    }

    private static void deliver(ValueEventListener listener, String path, Object value) {
        String key = key(segments(path));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(new DataSnapshot(key, value)));
    }

    private static Object put(Object node, List<String> segments, int depth, Object value) {
        if (depth == segments.size()) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof Map ? new TreeMap<>(castMap(node)) : new TreeMap<>();
        String key = segments.get(depth);
        Object child = put(copy.get(key), segments, depth + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object map) {
        return (Map<String, Object>) map;
    }

    /** A value as the tree holds it: maps and beans (through their getters) become TreeMaps,
     * whole numbers Long, other numbers Double; nulls and empty maps are left out. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return value instanceof Double || value instanceof Float
                    ? (Object) ((Number) value).doubleValue() : (Object) ((Number) value).longValue();
        }
        TreeMap<String, Object> tree = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toTree(entry.getValue());
                if (child != null) {
                    tree.put(String.valueOf(entry.getKey()), child);
                }
            }
        } else {
            for (java.lang.reflect.Method getter : value.getClass().getMethods()) {
                String name = getter.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix == 0 || name.length() == prefix || getter.getParameterCount() > 0
                        || getter.getDeclaringClass() == Object.class) {
                    continue;
                }
                try {
                    Object child = toTree(getter.invoke(value));
                    if (child != null) {
                        tree.put(Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), child);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new DatabaseException("Cannot read " + name + ": " + e.getMessage());
                }
            }
        }
        return tree.isEmpty() ? null : tree;
    }

    private static Map<String, Object> fromJson(JSONObject json) throws JSONException {
        Map<String, Object> map = new TreeMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.isNull(key) ? null : json.get(key);
            map.put(key, value instanceof JSONObject ? fromJson((JSONObject) value) : value);
        }
        return map;
    }
}
