/*
 * Checks values for emptiness and converts between server JSON and entity objects with fastjson.
 * It also turns entities into a Map or ContentValues by reflection. JsonToObj and JsonArryToObj
 * first parse to a generic JSON tree and hand each piece to toObjects, which gives one object per
 * array element and re-parses JSON text found inside strings; both methods catch failures and
 * return empty results. JsonToMap reads a flat reply, renders every value with toText, and
 * rewrites the first key as an error string when the flag is not success. ObjToMap and
 * ObjToContent share isBeanField, getFieldValue and valueToString to pick instance fields and
 * render them.
 */
package com.meltavel.util;

import android.content.ContentValues;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.meltavel.base.Config;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 空值判断与 JSON / 对象转换（fastjson）。
 * <p>
 * 服务器的 "message" 字段可能是嵌套的数组或对象，而实体里声明为 String；fastjson 会把它
 * 转成 JSON 文本放进 String 字段（Gson 会抛异常），所以这里必须用 fastjson。
 */
public class ObjectUtil {

    private static final String TAG = ObjectUtil.class.getSimpleName();

    // ////////////////////////////////////////////////////////////////
    // 空值判断
    // ////////////////////////////////////////////////////////////////

    /**
     * null、只有空白、或者文本 "null" 都算空
     */
    public static boolean isEmpty(String str) {
        if (str == null) {
            return true;
        }
        String s = str.trim();
        // Example: "  NULL " trims to "NULL", which equalsIgnoreCase matches, so it counts as
        // empty; "  a " does not.
        return s.length() == 0 || "null".equalsIgnoreCase(s);
    }

    /**
     * 只判断 null 和长度 0，不 trim，也不把 "null" 当空（输入框用）
     */
    public static boolean isEmptyNotNull(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    /**
     * 按实际类型判断：字符串、集合、Map、数组按各自规则，其他对象只判断 null
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        // String is checked before CharSequence, so both go through the trim and "null" rule; a
        // StringBuilder holding " null " is empty too. Collections and maps only count elements,
        // so a list holding one null is not empty.
        if (obj instanceof String) {
            return isEmpty((String) obj);
        }
        if (obj instanceof CharSequence) {
            return isEmpty(obj.toString());
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Array.getLength also handles primitive arrays such as long[], which the Object[]
        // overload cannot take.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        // Numbers, booleans and entities are never empty once they are non-null; for example,
        // Integer 0 returns false.
        return false;
    }

    /**
     * 空安全的数组长度
     */
    public static int length(Object[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * 空安全的 List 大小
     */
    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * 空安全、越界安全的 List 取值，取不到返回 null
     */
    public static Object getObject(List<?> list, int position) {
        // Example: for size 3, position 3 returns null instead of throwing. A stored null element
        // also returns null, so the caller cannot tell the two cases apart.
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    // ////////////////////////////////////////////////////////////////
    // JSON -> 对象
    // ////////////////////////////////////////////////////////////////

    /**
     * JSON 对象 -> 实体。解析失败时 fastjson 的异常照常抛出（调用方自己 try/catch，
     * 有的页面靠异常来提示"网络异常"）；null 或空串返回 null。
     */
    public static <T> T JsonToObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    /**
     * JSON 数组 -> 实体数组，每个元素一个对象；单个 JSON 对象得到长度 1 的数组。
     * 永不返回 null：空串、错误串（"error^..."）或无法解析时返回空数组。
     */
    public static Object[] JsonToObj(String json, Class<?> clazz) {
        // isEmpty also rejects the text "null", and a null clazz would make every cast fail, so
        // both return the empty array early.
        if (isEmpty(json) || clazz == null) {
            return new Object[0];
        }
        try {
            // JSON.parse yields a JSONArray, a JSONObject or a plain value, and toObjects handles
            // each type. Any parse or cast failure ends in the catch and returns the empty array.
            Object parsed = JSON.parse(json);
            return toObjects(parsed, clazz);
        } catch (Exception e) {
            DebugUtil.Loge(TAG, "JsonToObj: " + e);
            return new Object[0];
        }
    }

    /**
     * JSON 数组 -> List&lt;T&gt;（JSON.parseArray），null 或空串返回空 List
     */
    public static <T> List<T> JsonToArray(String json, Class<T> clazz) {
        if (isEmpty(json)) {
            return new ArrayList<T>();
        }
        // Unlike JsonToObj, exceptions from parseArray propagate to the caller; only a null result
        // is replaced with an empty list.
        List<T> list = JSON.parseArray(json, clazz);
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * 数组套数组 -> List&lt;Object[]&gt;：外层第 i 个元素按 clazzs[i] 解析成一个 Object[]，
     * 例如 [[{task}],[{log},{log}],[{att}]] 配 {Task_list, Task_log, Attachments}。
     * 外层元素比类多时多出的忽略；无法解析时返回空 List（不返回 null）。
     */
    public static List<Object[]> JsonArryToObj(String json, Class<?>[] clazzs) {
        List<Object[]> list = new ArrayList<Object[]>();
        if (isEmpty(json) || clazzs == null || clazzs.length == 0) {
            return list;
        }
        try {
            Object parsed = JSON.parse(json);
            // A lone object or value is converted with clazzs[0] and becomes the only group.
            if (!(parsed instanceof JSONArray)) {
                // 单个对象：当作只有第一组
                list.add(toObjects(parsed, clazzs[0]));
                return list;
            }
            JSONArray array = (JSONArray) parsed;
            // Example: an outer array of 4 with 3 classes gives 3 groups, while an outer array of
            // 2 with 3 classes gives 2 groups. The result can therefore be shorter than clazzs,
            // and callers must check its size before indexing.
            int size = Math.min(array.size(), clazzs.length);
            for (int i = 0; i < size; i++) {
                list.add(toObjects(array.get(i), clazzs[i]));
            }
        } catch (Exception e) {
            DebugUtil.Loge(TAG, "JsonArryToObj: " + e);
            // clear drops any groups already added, so the caller gets either all groups or none.
            list.clear();
        }
        return list;
    }

    /**
     * 已解析的 JSON 值 -> 实体数组
     */
    private static Object[] toObjects(Object value, Class<?> clazz) {
        if (value == null) {
            return new Object[0];
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            Object[] objs = new Object[array.size()];
            for (int i = 0; i < objs.length; i++) {
                // getObject converts each element to clazz on its own; a null element stays null
                // in the array.
                objs[i] = array.getObject(i, clazz);
            }
            return objs;
        }
        // The isInstance test lets a String.class target keep the text as it is. For any other
        // target, bracketed text is parsed again; for example, "[{...},{...}]" with an entity
        // class gives two objects.
        if (value instanceof String && !clazz.isInstance(value)) {
            // 嵌套的数组被当成字符串返回时再解析一次
            String text = ((String) value).trim();
            if (text.startsWith("[") || text.startsWith("{")) {
                return toObjects(JSON.parse(text), clazz);
            }
        }
        // Any other value becomes a one-element array through TypeUtils.cast with the global
        // parser config. A cast failure throws here and is caught by the public caller.
        return new Object[] { TypeUtils.cast(value, clazz, ParserConfig.getGlobalInstance()) };
    }

    /**
     * 平铺的缴费接口返回（{"flag":"1","bill_list":[...],...}）-> Map，只取 keys 里的键，
     * 值都转成字符串（数组 / 对象转成 JSON 文本）。永不返回 null。
     * <p>
     * keys[0] 放结果标志：回复本身是错误串（"error^..."）时原样放在 keys[0] 下；
     * 无法解析时放 "error^系统异常"；keys[0] 是 "flag" 且值不是 "1" 时，
     * 换成 "error^" + 服务器消息，方便调用方直接用 ErrorUtil 判断。
     */
    public static Map<String, String> JsonToMap(String json, String[] keys) {
        Map<String, String> map = new HashMap<String, String>();
        if (keys == null || keys.length == 0) {
            return map;
        }
        // An error reply is kept whole under keys[0] so ErrorUtil can read it. The other keys stay
        // absent, so map.get returns null for them.
        if (ErrorUtil.isErrorJson(json)) {
            map.put(keys[0], json);
            return map;
        }
        JSONObject object;
        try {
            object = JSON.parseObject(json);
        } catch (Exception e) {
            DebugUtil.Loge(TAG, "JsonToMap: " + e);
            object = null;
        }
        // parseObject returns null for empty input, and parse failures were turned into null
        // above, so both cases report the default error under keys[0].
        if (object == null) {
            map.put(keys[0], ErrorUtil.getMessage(Config.ERROR_DEFAULT));
            return map;
        }
        // A key missing from the reply is still put, with a null value, so containsKey is true for
        // every requested key.
        for (String key : keys) {
            map.put(key, toText(object.get(key)));
        }
        // This rule applies only when keys[0] equals Config.FLAG. Example: for keys
        // {"flag","bill_list"} and the reply {"flag":"0","message":"x"}, bill_list is null and
        // flag becomes ErrorUtil.getMessage("x"). If both message and "msg" are empty, the default
        // error is used.
        if (StringUtil.equals(Config.FLAG, keys[0])
                && !StringUtil.equals(Config.SUCCESS, map.get(keys[0]))) {
            String message = toText(object.get(Config.MESSAGE));
            if (isEmpty(message)) {
                message = toText(object.get("msg"));
            }
            map.put(keys[0], ErrorUtil.getMessage(isEmpty(message) ? Config.ERROR_DEFAULT : message));
        }
        return map;
    }

    /**
     * Strings are returned untouched, nested arrays or objects become compact JSON text, and other
     * values go through String.valueOf, so 1 and "1" both give "1".
     */
    private static String toText(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof JSONArray || value instanceof JSONObject) {
            return JSON.toJSONString(value);
        }
        return String.valueOf(value);
    }

    // ////////////////////////////////////////////////////////////////
    // 对象 -> JSON / Map / ContentValues
    // ////////////////////////////////////////////////////////////////

    /**
     * 实体 -> JSON 文本（JSON.toJSONString），null 返回 null
     */
    public static String BenToJson(Object bean) {
        return bean == null ? null : JSON.toJSONString(bean);
    }

    /**
     * 实体的非 null 字段 -> 新 Map（键是字段名，值是字符串）
     */
    public static Map<String, String> ObjToMap(Object bean) {
        return ObjToMap(new HashMap<String, String>(), bean);
    }

    /**
     * 把实体的非 null 字段放进 map（同名覆盖），返回同一个 map；map 为 null 时新建。
     * 字段取自该类及父类声明的实例字段；集合、数组、其他实体转成 JSON 文本。
     */
    public static Map<String, String> ObjToMap(Map<String, String> map, Object bean) {
        if (map == null) {
            map = new HashMap<String, String>();
        }
        if (bean == null) {
            return map;
        }
        Set<String> names = new HashSet<String>();
        // Walks from the runtime class up to, but not including, Object, so inherited fields are
        // included. A name already seen in a subclass wins, and the hidden parent field is never
        // read.
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // 子类字段先处理，父类里被遮蔽的同名字段跳过
                if (!isBeanField(field) || !names.add(field.getName())) {
                    continue;
                }
                Object value = getFieldValue(field, bean);
                if (value != null) {
                    map.put(field.getName(), valueToString(value));
                }
            }
        }
        return map;
    }

    /**
     * 实体 -> ContentValues（BaseDao.insert 用）：键是 StringUtil.upperWord(字段名)，
     * 与 BaseDao.cursorToObject 对应，只取本类声明的非 null 实例字段；bean 为 null 返回 null。
     */
    public static ContentValues ObjToContent(Object bean) {
        if (bean == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        // Uses getDeclaredFields of the runtime class only, so inherited fields are not written,
        // unlike in ObjToMap.
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (!isBeanField(field)) {
                continue;
            }
            Object value = getFieldValue(field, bean);
            if (value == null) {
                continue;
            }
            String key = StringUtil.upperWord(field.getName());
            // Boxed Integer, Long, Float, Double and byte[] keep their typed ContentValues put.
            // Boolean, Short, enums and all other types are stored as text through valueToString.
            if (value instanceof Integer) {
                values.put(key, (Integer) value);
            } else if (value instanceof Long) {
                values.put(key, (Long) value);
            } else if (value instanceof Float) {
                values.put(key, (Float) value);
            } else if (value instanceof Double) {
                values.put(key, (Double) value);
            } else if (value instanceof byte[]) {
                values.put(key, (byte[]) value);
            } else {
                values.put(key, valueToString(value));
            }
        }
        return values;
    }

    private static boolean isBeanField(Field field) {
        int modifiers = field.getModifiers();
        // Static constants and transient fields are not treated as data. Synthetic fields, such as
        // an inner class's reference to its outer instance, are also skipped.
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                && !field.isSynthetic();
    }

    private static Object getFieldValue(Field field, Object bean) {
        try {
            // setAccessible lets private fields be read. Any reflection failure is logged and the
            // value treated as null, so that field is left out of the result.
            field.setAccessible(true);
            return field.get(bean);
        } catch (Exception e) {
            DebugUtil.Loge(TAG, e.toString());
            return null;
        }
    }

    private static String valueToString(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        // Simple values use their plain text form; anything else, such as a List holding "a" and
        // "b", becomes the JSON text ["a","b"].
        if (value instanceof Number || value instanceof Boolean || value instanceof Character
                || value instanceof Enum) {
            return String.valueOf(value);
        }
        return JSON.toJSONString(value);
    }
}
