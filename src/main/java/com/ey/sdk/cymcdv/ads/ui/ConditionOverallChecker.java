/*
 * Decides whether the current device matches a rule string built from OS major version and total
 * memory conditions. initDeviceInfo caches both device values in static fields, and they stay 0
 * until it runs. isSatisfied parses the rule into groups written as {...}, each holding conditions
 * joined by && such as v[12,13] or m[4,6]. It returns true when any group matches, and within a
 * group every present condition must list the device's value, so groups combine with OR and their
 * conditions with AND.
 */
package com.ey.sdk.cymcdv.ads.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.example.hello.MainActivity;
import com.ey.sdk.base.common.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 条件总体检查器：支持系统版本、内存的组合条件判断
 */
public abstract class ConditionOverallChecker {
    /**
     * The match is non-greedy and braces cannot nest, so "{v[12]}{m[4]}" yields the two groups
     * "v[12]" and "m[4]".
     */
    private static final Pattern groupPattern = Pattern.compile("\\{(.*?)\\}");
    /**
     * Only the keys v and m are accepted, so a condition with any other key fails to match and is
     * skipped.
     */
    private static final Pattern conditionPattern = Pattern.compile("(v|m)\\[(.*?)\\]");
    /**
     * Set by initDeviceInfo and read by every isSatisfied call.
     */
    private static int            osVersion;
    /**
     * Total memory rounded up to whole decimal gigabytes, or -1 if the activity service is
     * unavailable.
     */
    private static int            sysMemoryGB;

    /**
     * Returns false for null, blank or wholly invalid input, because no groups survive parsing.
     * Example: with osVersion 13 and 6 GB, "{v[12]&&m[4,6]}{v[13]}" fails the first group on
     * version and passes the second, so the result is true.
     */
    public static boolean isSatisfied(String data) {
        List<Map<String, int[]>> groups = parseConditionGroups(data);
        return anyGroupMatches(groups, osVersion, sysMemoryGB);
    }

    /**
     * 读取设备的系统主版本号与内存大小（GB）
     */
    public static void initDeviceInfo() {
        osVersion = parseOsVersion();
        // MainActivity.instance must already be set, because it supplies the Context for the
        // memory query.
        sysMemoryGB = readTotalMemoryGB(MainActivity.instance);
        Log.d("ConditionOverallChecker", "osVersion:" + osVersion + "  sysMemoryGB:" + sysMemoryGB);
    }

    /**
     * 解析元素字符串
     */
    private static int[] parseIntArray(String elementStr) {
        if (elementStr == null || elementStr.trim().isEmpty()) {
            Log.w("ConditionOverallChecker", "元素字符串为空，无法解析");
            return new int[0];
        }

        // 创建临时列表存储有效整数
        List<Integer> validIntegers = new ArrayList<>();

        // Blank and non-numeric pieces are dropped, so "4, x,,6" yields [4, 6], and input with
        // nothing valid gives an empty array.
        String[] elements = elementStr.split(",");

        for (String element : elements) {
            if (element == null) {
                continue;
            }
            element = element.trim();
            if (element.isEmpty()) {
                continue;
            }
            try {
                int value = Integer.parseInt(element);
                validIntegers.add(value);
            } catch (NumberFormatException e) {
                Log.e("ConditionOverallChecker", "无法将字符串'" + element + "'转换为整数，已跳过");
            }
        }

        // 将List转换为数组
        int[] result = new int[validIntegers.size()];
        for (int i = 0; i < validIntegers.size(); i++) {
            result[i] = validIntegers.get(i);
        }

        return result;
    }


    /**
     * 获取当前系统的主版本号，解析失败返回0
     */
    private static int parseOsVersion() {
        String sysVersionName = Build.VERSION.RELEASE;
        // Only the major part is kept: "8.1.0" becomes 8, "13" is parsed as it stands, and a
        // non-numeric release gives 0.
        if (sysVersionName.contains(".")) {
            sysVersionName = sysVersionName.substring(0, sysVersionName.indexOf("."));
        }
        try {
            return Integer.parseInt(sysVersionName);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 解析包含条件组的字符串，将每个有效的条件组解析为Map<String, int[]>对象，并返回它们的列表;
     * 此方法处理的格式示例为："{v[elements]&&m[elements]}{v[elements]}"。
     */
    private static List<Map<String, int[]>> parseConditionGroups(String conditionsStr) {
        List<Map<String, int[]>> result = new ArrayList<>();
        if (conditionsStr == null || conditionsStr.trim().isEmpty()) {
            Log.w("ConditionOverallChecker", "输入字符串为空，无法解析");
            return result;
        }
        // 使用正则表达式匹配所有 {} 中的内容
        Matcher groupMatcher = groupPattern.matcher(conditionsStr);

        while (groupMatcher.find()) {
            String groupContent = groupMatcher.group(1); // 获取 {} 内的内容

            // 验证条件组内容
            if (groupContent == null || groupContent.trim().isEmpty()) {
                Log.w("ConditionOverallChecker", "发现空的条件组，已跳过");
                continue;
            }

            // 解析当前组中的条件
            Map<String, int[]> groupConditions = new HashMap<>();

            // 使用 && 分割组内的条件
            String[] conditions = groupContent.split("&&");

            for (String condition : conditions) {
                // 验证条件内容
                if (condition == null || condition.trim().isEmpty()) {
                    Log.w("ConditionOverallChecker", "条件组中发现空条件，已跳过");
                    continue;
                }

                // 解析单个条件
                Matcher conditionMatcher = conditionPattern.matcher(condition.trim());

                // matches() needs the whole trimmed piece to be a single condition, so "v[12]x" is
                // rejected.
                if (conditionMatcher.matches()) {
                    String key = conditionMatcher.group(1); // v 或 m
                    String elementsStr = conditionMatcher.group(2); // 括号内的元素

                    // 将元素字符串分割并转换为整数数组
                    int[] elements = parseIntArray(elementsStr);

                    // 验证元素数组
                    if (elements != null && elements.length > 0) {
                        // If a key appears twice in one group, the later list replaces the earlier
                        // one.
                        groupConditions.put(key, elements);
                    } else {
                        Log.w("ConditionOverallChecker", "条件'" + condition + "'中未找到有效元素，已跳过");
                    }
                } else {
                    Log.w("ConditionOverallChecker", "无效的条件格式: " + condition + "，已跳过");
                }
            }

            // 只添加包含有效条件的组
            if (!groupConditions.isEmpty()) {
                // A group with no valid condition is dropped, because an empty map would pass
                // conditionMatches for every device.
                result.add(groupConditions);
            } else {
                Log.w("ConditionOverallChecker", "条件组内容'" + groupContent + "'中未找到有效条件，已跳过");
            }
        }

        return result;
    }


    private static int readTotalMemoryGB(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return -1;

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        long memoryByte = memoryInfo.totalMem;
        // Uses decimal units. Example: 5,800,000,000 bytes gives 5 here, and the non-zero
        // remainder raises it to 6.
        long gig        = memoryByte / (1000 * 1000 * 1000);

        // 向上取整：如果有小数部分则进位
        if (memoryByte % (1000 * 1000 * 1000) > 0) {
            gig += 1;
        }

        return (int) gig;
    }

    /**
     * An empty group list returns false.
     */
    private static boolean anyGroupMatches(List<Map<String, int[]>> conditionsGroups, int v, int m) {
        for (Map<String, int[]> group : conditionsGroups) {
            if (conditionMatches(group, v, m)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A key that is absent from the group adds no constraint, so only the keys present must
     * contain the device value.
     */
    private static boolean conditionMatches(Map<String, int[]> conditions, int v, int m) {
        boolean result = true;

        if (conditions.containsKey("v")) {
            result = result && containsValue(conditions.get("v"), v);
        }
        if (conditions.containsKey("m")) {
            result = result && containsValue(conditions.get("m"), m);
        }

        return result;
    }

    /**
     * Values must match exactly, because the lists are discrete values and not ranges, so m[4,8]
     * does not accept 6.
     */
    private static boolean containsValue(int[] array, int value) {
        for (int num : array) {
            if (num == value) {
                return true;
            }
        }
        return false;
    }
}
