/*
 * Parses and formats dates and times for display, mostly turning a millisecond timestamp into
 * labels such as today, yesterday, a weekday name or a full date. parseDate and formatDate share
 * one SimpleDateFormat, so every pattern-based call in the class passes through that locked
 * instance. The smart, chat and friendly formatters follow one scheme: they compare the calendar
 * year and day of year of the timestamp with now, then with earlier days, and choose a pattern
 * from string resources. A second group breaks a Calendar into a map of named integer fields, and
 * isSameWeek compares two such maps. Smaller helpers format durations and test whether the current
 * hour falls in a range.
 */
package cn.com.valvirio.mms.utils;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import cn.com.valvirio.mms.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 日期操作工具类
 */
public class DateUtils {
	/**
	 * <p>
	 * 日期pattern: yyyy-MM-dd
	 */
	public final static String DATE_PATTERN = "yyyy-MM-dd";

	@Deprecated
	public final static String MONTH_PATTERN = "yyyy-MM";

	public final static String DATE_MINUTE_PATTERN = "yyyy-MM-dd HH:mm";

	/**
	 * <p>
	 * 短日期pattern: MM/dd
	 */
	@Deprecated
	public final static String SHORT_DATE_PATTERN = "MM/dd";

	/**
	 * <p>
	 * 时间pattern: HH:mm:ss
	 */
	public final static String TIME_PATTERN = "HH:mm:ss";

	/**
	 * <p>
	 * 短时间pattern: HH:mm
	 */
	@Deprecated
	public final static String SHORT_TIME_PATTERN = "HH:mm";

	/**
	 * <p>
	 * AM
	 */
	@Deprecated
	public final static String AM_MARKER = "AM";

	/**
	 * <p>
	 * PM
	 */
	@Deprecated
	public final static String PM_MARKER = "PM";

	/**
	 * <p>
	 * 中文日期时间pattern: MM月dd日 HH:mm
	 */
	public final static String CHINESE_DATE_TIME_PATTERN = "MM月dd日 HH:mm";

	/**
	 * <p>
	 * 短日期时间pattern: MM/dd HH:mm
	 */
	public final static String SHORT_DATE_TIME_PATTERN = "MM/dd HH:mm";

	/**
	 * <p>
	 * 是否24小时
	 */
	public static boolean IS_24_HOUR = true ;

	/**
	 * <p>
	 * 年key
	 */
	public static final String KEY_YEAR = "year";

	/**
	 * <p>
	 * 月key，以1作为第一个月
	 */
	public static final String KEY_MONTH = "month";

	/**
	 * <p>
	 * 一个月中的哪天
	 */
	public static final String KEY_DAY_OF_MONTH = "day_of_month";

	/**
	 * <p>
	 * 小时，由IS_24_HOUR决定24或12小时制
	 */
	public static final String KEY_HOUR = "hour";

	/**
	 * <p>
	 * 分钟
	 */
	public static final String KEY_MINUTE = "minute";

	/**
	 * Map key filled from Calendar.SECOND by fillFields.
	 */
	public static final String KEY_SECOND = "second";

	/**
	 * <p>
	 * AM or PM
	 */
	public static final String KEY_AMPM = "ampm";

	/**
	 * <p>
	 * 第几周
	 */
	public static final String KEY_WEEK_OF_YEAR = "week_of_year";

	/**
	 * Map key filled from Calendar.WEEK_OF_MONTH by fillFields.
	 */
	public static final String KEY_WEEK_OF_MONTH = "week_of_month";

	/**
	 * <p>
	 * 一年中的哪天
	 */
	public static final String KEY_DAY_OF_YEAR = "day_of_year";

	/**
	 * <p>
	 * 星期几，以星期天为第一天
	 */
	public static final String KEY_DAY_OF_WEEK = "day_of_week";

	private static final String TAG = "DateUtils";
	/**
	 * One formatter is shared by every parse and format call, and its pattern is replaced on each
	 * use. Its locale is read once, when the class loads.
	 */
	private static final SimpleDateFormat SIMPLE_FORMAT = new SimpleDateFormat(
			TIME_PATTERN, Locale.getDefault());

	/**
	 * <p>
	 * 返回一个格式好的日期
	 * 
	 * @param dateStr
	 *            日期字符串
	 * @param pattern
	 *            　Pattern,Ex yyyy-MM-dd HH:mm:ss
	 * @return 日期
	 */
	public static Date parseDate(String dateStr, String pattern) {
		// Any failure, including a null string or an unparseable one, is caught below. The method
		// then logs it and returns null.
		try {
			// applyPattern changes the shared instance, so setting the pattern and using it must
			// happen under the same lock. Otherwise another thread could swap the pattern in
			// between.
			synchronized (SIMPLE_FORMAT) {
				SIMPLE_FORMAT.applyPattern(pattern);
				return SIMPLE_FORMAT.parse(dateStr);
			}
		} catch (Exception e) {
			// Callers must handle a null result. convertDateFormat passes it on to formatDate.
			LogUtil.e("", e);
			return null;
		}
	}

	/**
	 * <p>
	 * 返回一个格式化好的日期字符
	 * 
	 * @param date
	 *            日期
	 * @param pattern
	 *            　Pattern,Ex yyyy-MM-dd HH:mm:ss
	 * @return 日期字符
	 */
	public static String formatDate(Date date, String pattern) {
		try {
			synchronized (SIMPLE_FORMAT) {
				SIMPLE_FORMAT.applyPattern(pattern);
				// Text inside the pattern that is not a pattern letter passes through unchanged.
				// Resource strings and weekday names spliced into patterns rely on this.
				return SIMPLE_FORMAT.format(date);
			}
		} catch (Exception e) {
			Log.e(TAG, "Format data error. date=" + date + ", pattern="
					+ pattern, e);
		}
		// Reached only after an exception, so a failed format returns the pattern text itself, not
		// null.
		return pattern;
	}
	
	/**
	 * Takes a Calendar day constant, where Sunday is 1 and Saturday is 7, and returns its
	 * localized name from string resources. Any other value returns null.
	 */
	private static String getWeekdayName(int day) {
		switch (day) {
		case Calendar.SUNDAY:
			return MmsUtils.getString(R.string.sunday);
		case Calendar.MONDAY:
			return MmsUtils.getString(R.string.monday);
		case Calendar.TUESDAY:
			return MmsUtils.getString(R.string.tuesday);
		case Calendar.WEDNESDAY:
			return MmsUtils.getString(R.string.wednesday);
		case Calendar.THURSDAY:
			return MmsUtils.getString(R.string.thursday);
		case Calendar.FRIDAY:
			return MmsUtils.getString(R.string.friday);
		case Calendar.SATURDAY:
			return MmsUtils.getString(R.string.saturday);
		}
		return null;
	}

	/**
	 * <p>
	 * 返回现在的格式化时间字符
	 * 
	 * @param pattern
	 *            　Pattern,Ex yyyy-MM-dd HH:mm:ss
	 * @return 现在的日期字符
	 */
	public static String formatNow(String pattern) {
		return formatDate(new Date(), pattern);
	}

	public static Date parseDateTime(String dateStr) {
		return parseDate(dateStr, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * <p>
	 * smart time
	 * 
	 * @return smart time
	 */
	public static String formatSmartTime(long timestamp) {
		// today starts as now and is moved back a day at a time. when stays fixed at the
		// timestamp.
		Calendar today = Calendar.getInstance();
		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(timestamp);

		int todayYear = today.get(Calendar.YEAR);
		int todayDayOfYear = today.get(Calendar.DAY_OF_YEAR);

		int whenYear = when.get(Calendar.YEAR);
		int whenDayOfYear = when.get(Calendar.DAY_OF_YEAR);

		// Both year and day of year must match, because day of year alone repeats every year.
		if (todayYear == whenYear && todayDayOfYear == whenDayOfYear) {
			return formatDate(when.getTime(), MmsUtils.getString(R.string.today_time));
		}

		// Calendar handles month and year boundaries. On January 1, stepping back gives December
		// 31 of the previous year, which is why the year is read again.
		today.add(Calendar.DAY_OF_YEAR, -1);
		todayYear = today.get(Calendar.YEAR);
		todayDayOfYear = today.get(Calendar.DAY_OF_YEAR);
		if (todayYear == whenYear && todayDayOfYear == whenDayOfYear) {
			return formatDate(when.getTime(), MmsUtils.getString(R.string.yesterday_time));
		}

		today.add(Calendar.DAY_OF_YEAR, -1);
		todayYear = today.get(Calendar.YEAR);
		todayDayOfYear = today.get(Calendar.DAY_OF_YEAR);
		if (todayYear == whenYear && todayDayOfYear == whenDayOfYear) {
			return formatDate(when.getTime(), MmsUtils.getString(R.string.before_yesterday_time));
		}
		// today was moved back two days above, so it is reset to now before finding this week's
		// Monday.
		today.setTimeInMillis(System.currentTimeMillis());
		// 星期一为1，星期天为7，并将today移到本周一
		int calendarDay = today.get(Calendar.DAY_OF_WEEK);
		// Converts Calendar's Sunday=1..Saturday=7 into Monday=1..Sunday=7. For example, Wednesday
		// gives calendarDay=4 and weekday=3.
		int weekday = calendarDay == 1 ? 7 : calendarDay - 1;

		// Moves back weekday-1 days to this week's Monday. On Wednesday (weekday=3) that is two days back.
		today.add(Calendar.DAY_OF_YEAR, -weekday + 1);

		// The weekday-only label is used from Wednesday on (weekday > 2). On Monday or Tuesday,
		// every earlier day of the week was already caught as yesterday or the day before. The
		// test needs when in the same year as Monday and on or after Monday's day of year.
		int todayYear1 = today.get(Calendar.YEAR);
		int todayDayOfYear1 = today.get(Calendar.DAY_OF_YEAR);
		// 本周内只显示星期几
		if (weekday > 2
				&& (todayYear1 == whenYear && whenDayOfYear >= todayDayOfYear1)) {
			String dayStr = getWeekdayName(when.get(Calendar.DAY_OF_WEEK));
			return formatDate(when.getTime(), String.format("%s HH:mm", dayStr));
		}
		// Older dates use a resource pattern with the weekday name spliced in through
		// String.format before SimpleDateFormat reads the result.
		String dayStr = getWeekdayName(when.get(Calendar.DAY_OF_WEEK));
		return formatDate(when.getTime(), String.format(
				MmsUtils.getString(R.string.date_format_time), dayStr));
	}

	/**
	 * <p>
	 * smart date
	 * 
	 * @return smart date
	 */
	public static String formatSmartDate(long timestamp) {
		// Follows the same day checks as formatSmartTime but uses date-only resource patterns. In
		// this week it returns just the weekday name.
		Calendar today = Calendar.getInstance();
		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(timestamp);

		int todayYear = today.get(Calendar.YEAR);
		int todayDayOfYear = today.get(Calendar.DAY_OF_YEAR);

		int whenYear = when.get(Calendar.YEAR);
		int whenDayOfYear = when.get(Calendar.DAY_OF_YEAR);

		if (todayYear == whenYear && todayDayOfYear == whenDayOfYear) {
			return formatDate(when.getTime(), MmsUtils.getString(R.string.today));
		}

		today.add(Calendar.DAY_OF_YEAR, -1);
		todayYear = today.get(Calendar.YEAR);
		todayDayOfYear = today.get(Calendar.DAY_OF_YEAR);
		if (todayYear == whenYear && todayDayOfYear == whenDayOfYear) {
			return formatDate(when.getTime(), MmsUtils.getString(R.string.yesterday_));
		}

		today.add(Calendar.DAY_OF_YEAR, -1);
		todayYear = today.get(Calendar.YEAR);
		todayDayOfYear = today.get(Calendar.DAY_OF_YEAR);
		if (todayYear == whenYear && todayDayOfYear == whenDayOfYear) {
			return formatDate(when.getTime(), MmsUtils.getString(R.string.before_yesterday));
		}
		today.setTimeInMillis(System.currentTimeMillis());
		int calendarDay = today.get(Calendar.DAY_OF_WEEK);
		int weekday = calendarDay == 1 ? 7 : calendarDay - 1;

		today.add(Calendar.DAY_OF_YEAR, -weekday + 1);

		int todayYear1 = today.get(Calendar.YEAR);
		int todayDayOfYear1 = today.get(Calendar.DAY_OF_YEAR);
		if (weekday > 2
				&& (todayYear1 == whenYear && whenDayOfYear >= todayDayOfYear1)) {
			String dayStr = getWeekdayName(when.get(Calendar.DAY_OF_WEEK));
			return formatDate(when.getTime(), dayStr);
		}
		String dayStr = getWeekdayName(when.get(Calendar.DAY_OF_WEEK));
		return formatDate(when.getTime(), String.format(
				MmsUtils.getString(R.string.date_formats), dayStr));
	}

	/**
	 * Chat label: the time alone for today, a yesterday label, a weekday name within this week, or
	 * else a date pattern. Unlike the smart formatters, it does not check the day before
	 * yesterday.
	 */
	public static String formatChatTime(long timestamp) {
		Calendar today = Calendar.getInstance();
		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(timestamp);

		int todayYear = today.get(Calendar.YEAR);
		int todayDayOfYear = today.get(Calendar.DAY_OF_YEAR);

		int whenYear = when.get(Calendar.YEAR);
		int whenDayOfYear = when.get(Calendar.DAY_OF_YEAR);

		if (todayYear == whenYear && todayDayOfYear == whenDayOfYear) {
			// Uses the system time format for the xUtils application context, so the 12- or
			// 24-hour choice follows device settings, not IS_24_HOUR.
			return android.text.format.DateFormat
					.getTimeFormat(x.app()).format(timestamp);
		}

		today.add(Calendar.DAY_OF_YEAR, -1);
		todayYear = today.get(Calendar.YEAR);
		todayDayOfYear = today.get(Calendar.DAY_OF_YEAR);
		if (todayYear == whenYear && todayDayOfYear == whenDayOfYear) {
			// Returned as plain text, not passed through formatDate.
			return MmsUtils.getString(R.string.yesterday_);
		}

		today.setTimeInMillis(System.currentTimeMillis());
		int calendarDay = today.get(Calendar.DAY_OF_WEEK);
		int weekday = calendarDay == 1 ? 7 : calendarDay - 1;

		today.add(Calendar.DAY_OF_YEAR, -weekday + 1);

		int todayYear1 = today.get(Calendar.YEAR);
		int todayDayOfYear1 = today.get(Calendar.DAY_OF_YEAR);
		if (weekday > 2
				&& (todayYear1 == whenYear && whenDayOfYear >= todayDayOfYear1)) {
			String dayStr = getWeekdayName(when.get(Calendar.DAY_OF_WEEK));
			return formatDate(when.getTime(), String.format("%s", dayStr));
		}
		String dayStr = getWeekdayName(when.get(Calendar.DAY_OF_WEEK));
		return formatDate(when.getTime(), String.format(
				MmsUtils.getString(R.string.date_format_), dayStr));
	}

	/**
	 * Same branching as formatChatTime, except that today returns the today label rather than a
	 * time.
	 */
	public static String formatDayLabel(long timestamp) {
		Calendar today = Calendar.getInstance();
		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(timestamp);

		int todayYear = today.get(Calendar.YEAR);
		int todayDayOfYear = today.get(Calendar.DAY_OF_YEAR);

		int whenYear = when.get(Calendar.YEAR);
		int whenDayOfYear = when.get(Calendar.DAY_OF_YEAR);

		if (todayYear == whenYear && todayDayOfYear == whenDayOfYear) {
			return MmsUtils.getString(R.string.today);
		}

		today.add(Calendar.DAY_OF_YEAR, -1);
		todayYear = today.get(Calendar.YEAR);
		todayDayOfYear = today.get(Calendar.DAY_OF_YEAR);
		if (todayYear == whenYear && todayDayOfYear == whenDayOfYear) {
			return MmsUtils.getString(R.string.yesterday_);
		}

		today.setTimeInMillis(System.currentTimeMillis());
		int calendarDay = today.get(Calendar.DAY_OF_WEEK);
		int weekday = calendarDay == 1 ? 7 : calendarDay - 1;

		today.add(Calendar.DAY_OF_YEAR, -weekday + 1);

		int todayYear1 = today.get(Calendar.YEAR);
		int todayDayOfYear1 = today.get(Calendar.DAY_OF_YEAR);
		if (weekday > 2
				&& (todayYear1 == whenYear && whenDayOfYear >= todayDayOfYear1)) {
			String dayStr = getWeekdayName(when.get(Calendar.DAY_OF_WEEK));
			return formatDate(when.getTime(), String.format("%s", dayStr));
		}
		String dayStr = getWeekdayName(when.get(Calendar.DAY_OF_WEEK));
		return formatDate(when.getTime(), String.format(
				MmsUtils.getString(R.string.date_format_), dayStr));
	}

	/**
	 * Joins the smart date label and the system-formatted time with one space, so today's
	 * timestamps also carry the day label.
	 */
	public static String formatDateTime(long timestamp) {
		String day = formatSmartDate(timestamp);
		String time = android.text.format.DateFormat
				.getTimeFormat(x.app()).format(
						timestamp);
		return day + " " + time;
	}

	/**
	 * <p>
	 * 返回当前时间所在的年月日星期等
	 *
	 * @return 年月日星期等
	 */
	public static HashMap<String, Integer> getCurrentFields() {
		// Takes a fresh map for every call, so callers may change the result freely.
		HashMap<String, Integer> fields = new HashMap<String, Integer>();
		Calendar calendar = Calendar.getInstance();
		fillFields(fields, calendar);
		return fields;
	}

	/**
	 * Pads 0 to 9 with one leading zero: 5 gives "05", 12 gives "12", and negatives are left as
	 * they are. A null argument would fail on unboxing.
	 */
	private static String padTwoDigits(Integer number) {
		if (number >= 0 && number < 10)
			return "0" + number;
		else
			return String.valueOf(number);
	}

	/**
	 * Both maps must hold year, month and week-of-year values, as filled by fillFields. A missing
	 * key fails on unboxing. Weeks match only when the week number and the year that week belongs
	 * to are both equal.
	 */
	public static boolean isSameWeek(HashMap<String, Integer> fields,
			HashMap<String, Integer> currentField) {
		Integer week1 = fields
				.get(DateUtils.KEY_WEEK_OF_YEAR);
		Integer week2 = currentField
				.get(DateUtils.KEY_WEEK_OF_YEAR);

		return (week1.intValue() - week2.intValue() == 0)
				&& getWeekYear(fields) == getWeekYear(currentField);
	}

	/**
	 * Assigns edge weeks to the year they count for. December 30 reported as week 1 gives year +
	 * 1, and January 1 reported as week 52 gives year - 1. Any other date keeps its own year.
	 */
	private static int getWeekYear(HashMap<String, Integer> fields) {
		int year = fields.get(DateUtils.KEY_YEAR);
		int week = fields.get(DateUtils.KEY_WEEK_OF_YEAR);
		int month = fields.get(DateUtils.KEY_MONTH);
		if (month == 12 && week == 1)
			return year + 1;
		if (month == 1 && week > 50)
			return year - 1;
		return year;
	}

	/**
	 * KEY_DAY_OF_WEEK is stored zero-based, with Sunday as 0, so adding 1 restores the Calendar
	 * constant that getWeekdayName expects.
	 */
	private static String getWeekdayOf(HashMap<String, Integer> fields) {
		return getWeekdayName(fields
				.get(DateUtils.KEY_DAY_OF_WEEK) + 1);
	}

	private static HashMap<String, Integer> getFields(long time) {
		HashMap<String, Integer> fields = new HashMap<String, Integer>();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		fillFields(fields, calendar);
		return fields;
	}

	/**
	 * Overwrites the same keys on each call. Month is stored 1-based, the hour follows IS_24_HOUR,
	 * and day of week is stored 0-based.
	 */
	private static void fillFields(HashMap<String, Integer> fields,
			Calendar calendar) {
		fields.put(DateUtils.KEY_YEAR,
				calendar.get(Calendar.YEAR));
		fields.put(DateUtils.KEY_MONTH,
				calendar.get(Calendar.MONTH) + 1);
		fields.put(DateUtils.KEY_DAY_OF_MONTH,
				calendar.get(Calendar.DAY_OF_MONTH));
		fields.put(
				DateUtils.KEY_HOUR,
				IS_24_HOUR ? calendar
						.get(Calendar.HOUR_OF_DAY) : calendar.get(Calendar.HOUR));
		fields.put(DateUtils.KEY_MINUTE,
				calendar.get(Calendar.MINUTE));
		fields.put(DateUtils.KEY_SECOND,
				calendar.get(Calendar.SECOND));
		fields.put(DateUtils.KEY_AMPM,
				calendar.get(Calendar.AM_PM));
		fields.put(DateUtils.KEY_WEEK_OF_YEAR,
				calendar.get(Calendar.WEEK_OF_YEAR));
		fields.put(DateUtils.KEY_WEEK_OF_MONTH,
				calendar.get(Calendar.WEEK_OF_MONTH));
		fields.put(DateUtils.KEY_DAY_OF_YEAR,
				calendar.get(Calendar.DAY_OF_YEAR));
		fields.put(DateUtils.KEY_DAY_OF_WEEK,
				calendar.get(Calendar.DAY_OF_WEEK) - 1);
	}

	private static CharSequence formatTime(long time) {
		// Uses android.text.format.DateFormat patterns, not SimpleDateFormat. The 12-hour form
		// puts the AM/PM marker before the hour.
		return android.text.format.DateFormat.format(IS_24_HOUR ? "kk:mm"
				: "aa h:mm", time);
	}

	/**
	 * Input must match yyyy-MM-dd HH:mm:ss. If parsing fails, date is null and the result is
	 * whatever formatDate's failure path returns, which is the pattern text.
	 */
	public static String convertDateFormat(String dateTime, String pattern)
			throws ParseException {
		Date date = parseDateTime(dateTime);
		return formatDate(date, pattern);
	}

	// 判断当前时间是否在h1点到h2点（含h2:00）之间，h1 > h2 时表示跨天
	public static boolean isInHourRange(int h1, int h2) {
		long current = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(current);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		LogUtil.i("start : " + h1 + " end ：" + h2 + " hour : " + hour + " minute : " + minute);
		// Overnight range, for example 22 to 6. 23:00 is inside, 06:00 is inside because the end
		// hour's first minute counts, 06:30 is outside and 12:00 is outside.
		if (h1 > h2) {
			if (hour < h1 && hour >= h2) {
				if (hour != h2 || minute > 0) {
					return false;
				}
			}
		} else {
			// Daytime range, for example 8 to 22. 08:00 and 22:00 are inside, while 22:01 and
			// 07:59 are outside. With equal bounds, such as 8 and 8, only 08:00 passes.
			if (hour < h1 || hour >= h2) {
				if (hour != h2 || minute > 0) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Turns a count of seconds into "mm:ss", or "hh:mm:ss" once it reaches an hour. For example,
	 * 75 gives "01:15", and 3725 gives dur = 1 and a remainder of 125, so "01:02:05".
	 */
	public static String formatDuration(int duration) {
		String durationTimeHour = "";
		String musicTime, hour, minute, second;
		int dur = duration / 3600;
		int len = 0;
		if (dur != 0) {
			len = duration % 3600;
			minute = len / 60 + "";
			len = len % 60;
			second = len + "";
		} else {
			// dur is 0 here, so duration is under 3600 and the minutes stay at or below 59.
			minute = duration / 60 + "";
			len = duration % 60;
			second = len + "";
		}
		if (9 < Integer.parseInt(minute)) {
			minute = Integer.toString(Integer.parseInt(minute));
		} else {
			minute = "0" + minute;
		}
		if (9 < Integer.parseInt(second)) {
			second = Integer.toString(Integer.parseInt(second));
		} else {
			second = "0" + second;
		}
		// Hours from 1 to 9 get a leading zero and 0 hours gives an empty string. That empty
		// string is what selects the short form below.
		if (9 < Integer.parseInt(dur + "")) {
			hour = Integer.toString(Integer.parseInt(dur + ""));
		} else if (dur == 0) {
			hour = "";
		} else {
			hour = "0" + dur;
		}
		if (TextUtils.isEmpty(hour)) {
			musicTime = minute + ":" + second;
			return musicTime;
		} else {
			// Durations above 99 hours, 360000 seconds for example, are shown as the fixed text
			// "99:99:99".
			if (dur > 99) {
				musicTime = "99:99:99";
			} else {
				musicTime = hour + ":" + minute + ":" + second;
			}
			durationTimeHour = musicTime;
			return durationTimeHour;
		}
	}

	/**
	 * Get friendly description of date/time or part of date
	 */
	public static String formatFriendlyDate(long timestamp) {
		// Gives a label for today or yesterday, and for anything older a date pattern that differs
		// between the current year and earlier years. It has no this-week step.
		Calendar today = Calendar.getInstance();
		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(timestamp);

		int whenYear = when.get(Calendar.YEAR);
		int whenDayOfYear = when.get(Calendar.DAY_OF_YEAR);

		int todayYear = today.get(Calendar.YEAR);
		int todayDayOfYear = today.get(Calendar.DAY_OF_YEAR);
		//当天
		if (todayYear == whenYear && todayDayOfYear == whenDayOfYear) {
			return formatDate(when.getTime(), MmsUtils.getString(R.string.today));
		}

		today.add(Calendar.DAY_OF_YEAR, -1);
		todayYear = today.get(Calendar.YEAR);
		todayDayOfYear = today.get(Calendar.DAY_OF_YEAR);
		//昨天
		if (todayYear == whenYear && todayDayOfYear == whenDayOfYear) {
			return formatDate(when.getTime(), MmsUtils.getString(R.string.yesterday_));
		}
		//今年与往年使用不同的格式
		today.setTimeInMillis(System.currentTimeMillis());
		// today is reset to now because it was moved back one day above.
		if (today.get(Calendar.YEAR) == whenYear) {
			String dayStr = getWeekdayName(when.get(Calendar.DAY_OF_WEEK));
			return formatDate(when.getTime(), String.format(
					MmsUtils.getString(R.string.date_formats), dayStr));
		} else {
			String dayStr = getWeekdayName(when.get(Calendar.DAY_OF_WEEK));
			return formatDate(when.getTime(), String.format(
					MmsUtils.getString(R.string.date_format_), dayStr));
		}
	}
	/**
	 * Get friendly date and time; only the time for today
	 */
	public static String formatFriendlyDateTime(long timestamp){
		String date=formatFriendlyDate(timestamp);
		String time=android.text.format.DateFormat.getTimeFormat(x.app()).format(timestamp);
		// Drops the date only when the label equals the today text. That holds when the today
		// string contains no SimpleDateFormat letters, so formatting it as a pattern leaves it
		// unchanged.
		if(MmsUtils.getString(R.string.today).equals(date)){
			return time;
		}else{
			return date+" "+time;
		}
	}
}
