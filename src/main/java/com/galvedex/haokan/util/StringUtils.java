/*
 * Static text helpers: lenient integer parsing with a fallback, date formatting, relative-time
 * labels for a post time, and blank-aware string comparison. getInterval builds its labels from
 * the current clock. Both equals overloads rest on isEmpty, so any blank string counts as equal to
 * null.
 */
package com.galvedex.haokan.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StringUtils {
    /**
     * One day in milliseconds (86,400,000), used by getInterval to turn an elapsed time into whole
     * days.
     */
    private static long dayMillisecond = 24 * 60 * 60 * 1000l;

    /**
     * 将字符串转位整数
     * @param str
     * @param defValue 转换失败时返回的值
     * @return
     */
    public static int toInt(String str, int defValue) {
        try{
            // Any exception, such as NumberFormatException for null or "12a", falls through to
            // defValue; "42" returns 42.
            return Integer.parseInt(str);
        }catch(Exception e){}
        return defValue;
    }

    /**
     * 对象转整数
     * @param obj
     * @return 转换异常返回 0
     */
    public static int toInt(Object obj) {
        if(obj
                ==null)
            return 0;
        // Parses the object's string form, so an Integer 7 gives 7 and anything unparseable gives
        // 0.
        return toInt(obj.toString(), 0);
    }

    /**
     * 将制定格式的日期转化为字符串
     *
     * @param time 时间
     * @param pattern 日期格式
     * @return 将制定格式的日期转化的字符串
     */
    public static String getFormatTime(Date time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(time);
    }

    /**
     * 将日期转换为“刚刚”、“昨天”、“前天”等时间格式
     *
     * @param createAt
     *            发表时间
     * @return 时间描述
     */
    public static String getInterval(Date createAt) {
        String interval = null;
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        Calendar old = Calendar.getInstance();
        old.setTime(createAt);
        // Same calendar date: the label comes from seconds elapsed, e.g. 45 s gives 半分钟前 and 7,500
        // s gives 7500/60/60 = 2, so 2小时前.
        if (now.get(Calendar.YEAR) == old.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == old.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) == old
                .get(Calendar.DAY_OF_MONTH)) {
            long dis = new Date().getTime() - createAt.getTime();

            long second = dis / 1000;
            // A post time slightly in the future gives a negative difference, which is clamped to
            // zero and shown as 刚刚.
            if (second <= 0) {
                second = 0;
            }
            if (second == 0) {
                interval = "刚刚";
            } else if (second < 30) {
                interval = second + "秒以前";
            } else if (second >= 30 && second < 60) {
                interval = "半分钟前";
            } else if (second >= 60 && second < 60 * 60) {
                long minute = second / 60;
                interval = minute + "分钟前";
            } else if (second >= 60 * 60 && second < 60 * 60 * 24) {
                long hour = (second / 60) / 60;
                interval = hour + "小时前";
            }
        } else {
            long dis = new Date().getTime() - createAt.getTime();

            // Different calendar date: whole days elapsed pick the label. Day 0 still means
            // yesterday, because the date has changed: posted at 23:10 and now 01:00 is 1 h 50
            // min, day 0, so 昨天 23:10.
            if (dis < 7 * dayMillisecond) {
                long day = dis / dayMillisecond;
                if (day == 1 || day == 0) {
                    interval = "昨天 "
                            + new SimpleDateFormat("HH:mm").format(createAt);
                } else if (day == 2) {
                    interval = "前天";
                } else if (day < 7) {
                    interval = day + "天前";
                } else if (day == 0) {
                    interval = "昨天";
                }
                // 超过7天，显示具体时间
            } else {
                // Seven days or more: the year is left out when the post year matches the current
                // year, so a post from earlier this year shows as MM-dd HH:mm.
                String publishYear = new SimpleDateFormat("yyyy")
                        .format(createAt);
                String nowYear = new SimpleDateFormat("yyyy").format(new Date());
                if (publishYear
                        .substring(0, 4)
                        .equals(nowYear)) {
                    interval = new SimpleDateFormat("MM-dd HH:mm")
                            .format(createAt);
                } else {
                    interval = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                            .format(createAt);
                }
            }
        }
        return interval;
    }

    /**
     * 判断给定字符串是否空白串<br>
     * 空白串是指由空格、制表符、回车符、换行符组成的字符串<br>
     * 若输入字符串为null或空字符串，返回true
     */
    public static boolean isEmpty(String string) {
        // trim() strips spaces, tabs, CR, LF and other control characters, so " \t" counts as
        // empty.
        return string == null
                || string.trim().length() == 0;
    }

    private static boolean equals(String str1, String str2, boolean ignoreCase) {
        // Blank strings are treated as one value: null, "" and "  " all equal each other and never
        // equal a non-blank string.
        if (isEmpty(str1) && isEmpty(str2))
            return true;
        if (isEmpty(str1) && !isEmpty(str2))
            return false;
        if (!isEmpty(str1) && isEmpty(str2))
            return false;
        // Both non-blank: compared exactly, or after lower-casing both when ignoreCase is set, so
        // "Abc" and "aBC" match only then.
        return ignoreCase ? str1.toLowerCase().equals(str2.toLowerCase()) : str1.equals(str2);
    }

    /**
     * 判断两字符是否相同
     */
    public static boolean equals(String str1, String str2) {
        return equals(str1, str2, false);
    }

    /**
     * 判断两字符是否相同，忽略大小写
     */
    public static boolean equalsIgnoreCase(String str1, String str2) {
        return equals(str1, str2, true);
    }

}
