// Stand-in server for the app's servers: the in-memory store, tables of rows seeded from a plain
// JSON file ({"table":[{row},...],...}).
package com.meltavel.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/** Generic tables of rows; every access holds {@link #LOCK}. */
final class Store {
    static final Object LOCK = new Object();
    private static final Map<String, List<JSONObject>> TABLES = new LinkedHashMap<>();
    private static long seq;

    private Store() {
    }

    /** Loads the seed at {@code path} and, after it, each data-*.json beside it (rows appended). */
    static void load(String path) {
        List<Path> files = new ArrayList<>();
        files.add(Paths.get(path));
        try (DirectoryStream<Path> more = Files.newDirectoryStream(Paths.get(path).toAbsolutePath().getParent(), "data-*.json")) {
            more.forEach(files::add);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: cannot list seeds beside " + path, e);
        }
        files.subList(1, files.size()).sort(null);
        synchronized (LOCK) {
            TABLES.clear();
            seq = 1000;
            for (Path file : files) {
                String text;
                try {
                    text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new IllegalStateException("stand-in server: cannot read seed " + file, e);
                }
                JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
                for (String table : seed.keySet()) {
                    if (table.startsWith("_")) {
                        continue; // comments
                    }
                    List<JSONObject> rows = TABLES.computeIfAbsent(table, t -> new ArrayList<>());
                    for (Object o : seed.getJSONArray(table)) {
                        rows.add((JSONObject) o);
                    }
                }
            }
        }
    }

    static String rowsJson(String table) {
        synchronized (LOCK) {
            return JSON.toJSONString(table(table));
        }
    }

    /** The live list of a table (created empty when unknown). Caller holds LOCK. */
    static List<JSONObject> table(String name) {
        return TABLES.computeIfAbsent(name, k -> new ArrayList<>());
    }

    static List<JSONObject> where(String table, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (p.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    static List<JSONObject> where(String table, String key, Object value) {
        return where(table, r -> eq(r.get(key), value));
    }

    static JSONObject one(String table, String key, Object value) {
        if (value == null || "".equals(value)) {
            return null;
        }
        List<JSONObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static JSONObject insert(String table, JSONObject row) {
        table(table).add(row);
        return row;
    }

    /** A fresh id with the given prefix. */
    static String newId(String prefix) {
        return prefix + (++seq);
    }

    static boolean eq(Object a, Object b) {
        return Objects.equals(a == null ? null : String.valueOf(a), b == null ? null : String.valueOf(b));
    }

    /** Values of a list field (a JSON array of strings) of a row; empty when absent. */
    static List<String> list(JSONObject row, String key) {
        List<String> out = new ArrayList<>();
        JSONArray a = row == null ? null : row.getJSONArray(key);
        if (a != null) {
            for (Object o : a) {
                out.add(String.valueOf(o));
            }
        }
        return out;
    }
}
