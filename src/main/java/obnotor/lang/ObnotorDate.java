/*
 * Date-time value holding epoch milliseconds plus the sub-second part in nanoseconds, so Timestamp
 * precision survives conversion. The parseObnotorDate overloads build it from Date types or from
 * one of four string layouts; the to and get methods turn it back into Date types or text, all
 * through the default time zone.
 */
package obnotor.lang;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.text.ObnotorRegExp;
import obnotor.web.log4j.ObnotorLogger;

/**
 * 日期時間物件<br>
 * 統一 java.util.Date、java.sql.Date、Time、Timestamp 及日期字串之間的轉換與格式化
 */
public class ObnotorDate extends Obnotor {

	private static final ObnotorLogger obnotorLogger = getLogger(ObnotorDate.class);

	private static final String STANDARD_DATE_PATTERN = "yyyy-MM-dd";

	private static final String STANDARD_TIME_PATTERN = "HH:mm:ss";

	private static final String STANDARD_DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private static final String FULL_DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

	/** 毫秒時間 */
	private final long time;

	/** 秒以下的納秒部分(0 至 999999999) */
	private final int nanos;

	private ObnotorDate(long time, int nanos) {
		this.time = time;
		this.nanos = nanos;
	}

	private ObnotorDate(long time) {
		// floorMod keeps the millisecond remainder non-negative before the epoch: time 1500 gives
		// 500000000 ns, and time -1 gives 999000000 ns.
		this(time, (int) Math.floorMod(time, 1000L) * 1000000);
	}

	/**
	 * @param date 日期
	 * @return 日期物件, date 為 null 時回傳 null
	 */
	public static ObnotorDate parseObnotorDate(Date date) {
		// Overloads are chosen at compile time, so a Timestamp passed as a Date is redirected here
		// to keep its nanoseconds.
		if (date instanceof Timestamp) {
			return parseObnotorDate((Timestamp) date);
		}
		return date == null ? null : new ObnotorDate(date.getTime());
	}

	/**
	 * @param date SQL 日期
	 * @return 日期物件, date 為 null 時回傳 null
	 */
	public static ObnotorDate parseObnotorDate(java.sql.Date date) {
		return date == null ? null : new ObnotorDate(date.getTime());
	}

	/**
	 * @param time SQL 時間
	 * @return 日期物件, time 為 null 時回傳 null
	 */
	public static ObnotorDate parseObnotorDate(Time time) {
		return time == null ? null : new ObnotorDate(time.getTime());
	}

	/**
	 * @param timestamp SQL 時間戳(保留納秒)
	 * @return 日期物件, timestamp 為 null 時回傳 null
	 */
	public static ObnotorDate parseObnotorDate(Timestamp timestamp) {
		return timestamp == null ? null : new ObnotorDate(timestamp.getTime(), timestamp.getNanos());
	}

	/**
	 * 解析日期字串, 接受以下四種格式:<br>
	 * yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm:ss.S(1 至 9 位小數秒)、yyyy-MM-dd、HH:mm:ss
	 *
	 * @param dateString 日期字串
	 * @return 日期物件
	 * @throws LangException 字串為 null、格式不符或數值不是有效的日期時間
	 */
	public static ObnotorDate parseObnotorDate(String dateString) throws LangException {
		String value = dateString == null ? null : dateString.trim();
		String pattern;
		String fraction = null;
		if (ObnotorRegExp.matches(value, ObnotorRegExp.getStandardDateTimeRegexp())) {
			pattern = STANDARD_DATE_TIME_PATTERN;
		} else if (ObnotorRegExp.matches(value, ObnotorRegExp.getFullDateTimeRegexp())) {
			pattern = STANDARD_DATE_TIME_PATTERN;
			// The fraction is cut off because SimpleDateFormat reads at most milliseconds; the
			// rest parses with the whole-second pattern.
			fraction = value.substring(value.lastIndexOf('.') + 1);
			value = value.substring(0, value.lastIndexOf('.'));
		} else if (ObnotorRegExp.matches(value, ObnotorRegExp.getSingleDateRegexp())) {
			pattern = STANDARD_DATE_PATTERN;
		} else if (ObnotorRegExp.matches(value, ObnotorRegExp.getSingleTimeRegexp())) {
			// A time-only string parses to that time on the epoch's first day in the default zone.
			pattern = STANDARD_TIME_PATTERN;
		} else {
			obnotorLogger.error(ObnotorException.detailMessage(LangException.INVALID_DATE_PATTERN_EXCEPTION_INFO, dateString));
			throw new LangException(ObnotorException.detailMessage(LangException.INVALID_DATE_PATTERN_EXCEPTION_INFO, dateString));
		}

		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them into
		// the next year.
		format.setLenient(false);
		Date date;
		try {
			date = format.parse(value);
		} catch (ParseException ex) {
			obnotorLogger.error(ObnotorException.detailMessage(LangException.PARSE_TO_DATE_EXCEPTION_INFO, dateString), ex);
			throw new LangException(ObnotorException.detailMessage(LangException.PARSE_TO_DATE_EXCEPTION_INFO, dateString), ex);
		}
		if (fraction == null) {
			return new ObnotorDate(date.getTime());
		}
		// Right-padding to nine digits reads the fraction as nanoseconds: ".12" becomes 120000000
		// ns, and 120 ms are added to time.
		int nanos = Integer.parseInt((fraction + "000000000").substring(0, 9));
		return new ObnotorDate(date.getTime() + nanos / 1000000, nanos);
	}

	/** @return java.util.Date */
	public Date toDate() {
		return new Date(time);
	}

	/** @return 僅含日期部分的 java.sql.Date */
	public java.sql.Date toSqlDate() {
		// Formatting and reparsing drops the time of day, giving midnight of that date in the
		// default zone.
		return java.sql.Date.valueOf(getStandardDate());
	}

	/** @return 僅含時間部分的 java.sql.Time */
	public Time toTime() {
		return Time.valueOf(getStandardTime());
	}

	/** @return java.sql.Timestamp(保留納秒) */
	public Timestamp toTimestamp() {
		Timestamp timestamp = new Timestamp(time);
		// Timestamp(long) keeps only millisecond precision, so the full nanos are set afterwards.
		timestamp.setNanos(nanos);
		return timestamp;
	}

	/** @return yyyy-MM-dd */
	public String getStandardDate() {
		return format(STANDARD_DATE_PATTERN);
	}

	/** @return HH:mm:ss */
	public String getStandardTime() {
		return format(STANDARD_TIME_PATTERN);
	}

	/** @return yyyy-MM-dd HH:mm:ss */
	public String getStandardDateTime() {
		return format(STANDARD_DATE_TIME_PATTERN);
	}

	/** @return yyyy-MM-dd HH:mm:ss.SSS */
	public String getFullDateTime() {
		return format(FULL_DATE_TIME_PATTERN);
	}

	private String format(String pattern) {
		// A fresh SimpleDateFormat per call, because instances hold mutable state and cannot be
		// shared across threads.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/**
	 * 資料庫可解析的日期時間字串: yyyy-MM-dd HH:mm:ss, 有秒以下部分時為 yyyy-MM-dd HH:mm:ss.SSS
	 */
	@Override
	public String toString() {
		// Only the millisecond part picks the layout: nanos of 500 print with no fraction,
		// 120000000 print ".120".
		return nanos / 1000000 == 0 ? getStandardDateTime() : getFullDateTime();
	}
}
