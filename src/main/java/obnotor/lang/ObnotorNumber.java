/*
 * Wraps one double together with a NumberType tag and converts it to and from text: locale
 * currency and percent formats, zero-padded decimal patterns, and Chinese numerals in two styles.
 * Constructors set the tag from the overload used or, for strings, from the narrowest range the
 * parsed value fits. Floor, ceil and round copy the tag, but no conversion reads it; every
 * conversion works from the double. Narrowing conversions clamp to the target range. Chinese
 * output comes from parseIntoString(), which uses 萬/億 within int range, or from
 * parseIntoString(boolean, boolean), which hands whole parts to toCString with 万/亿/兆 up to 16
 * digits. parseCharacter reads Chinese numerals back, and each validation failure is logged before
 * it is thrown.
 */
package obnotor.lang;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;
import obnotor.text.ObnotorRegExp;
import obnotor.web.log4j.ObnotorLogger;

public class ObnotorNumber extends Number implements Comparable<Number> {

  private static final long serialVersionUID = -4119601146873045383L;
  /**
   * Shared logger; each validation failure logs the same detail message it then throws.
   */
  private static final ObnotorLogger obnotorLogger = Obnotor
      .getLogger(ObnotorNumber.class);
  /**
   * Set by the constructor or copied by floor, ceil and round; none of the conversion or
   * formatting methods read it.
   */
  private NumberType type;
  /**
   * Every constructor stores its input here as a double, so longs beyond 2^53 lose precision:
   * 9007199254740993L is kept as 9007199254740992.
   */
  private double value;

  public ObnotorNumber() {
    this.type = NumberType.DOUBLE;
    this.value = 0;
  }

  public ObnotorNumber(long longValue) {
    this.type = NumberType.LONG;
    this.value = longValue;
  }

  public ObnotorNumber(int intValue) {
    this.type = NumberType.INTEGER;
    this.value = intValue;
  }

  public ObnotorNumber(short shortValue) {
    this.type = NumberType.SHORT;
    this.value = shortValue;
  }

  public ObnotorNumber(byte byteValue) {
    this.type = NumberType.BYTE;
    this.value = byteValue;
  }

  public ObnotorNumber(float floatValue) {
    this.type = NumberType.FLOAT;
    this.value = floatValue;
  }

  public ObnotorNumber(double doubleValue) {
    this.type = NumberType.DOUBLE;
    this.value = doubleValue;
  }

  /**
   * Infers the narrowest tag from the parsed value; malformed text throws NumberFormatException
   * from Double.parseDouble.
   */
  public ObnotorNumber(String stringValue) {
    this.value = Double.parseDouble(stringValue);

    // Text without a decimal point is checked from the widest range down, and the first range the
    // value exceeds picks the next wider type: "300" exceeds Byte but not Short, giving SHORT, and
    // "5" gives BYTE.
    if (stringValue.indexOf(".") < 0) {
      if (this.value > Float.MAX_VALUE || this.value < -Float.MAX_VALUE) {
        this.type = NumberType.DOUBLE;
      } else if (this.value > Long.MAX_VALUE || this.value < Long.MIN_VALUE) {
        this.type = NumberType.FLOAT;
      } else if (this.value > Integer.MAX_VALUE
          || this.value < Integer.MIN_VALUE) {
        this.type = NumberType.LONG;
      } else if (this.value > Short.MAX_VALUE
          || this.value < Short.MIN_VALUE) {
        this.type = NumberType.INTEGER;
      } else if (this.value > Byte.MAX_VALUE
          || this.value < Byte.MIN_VALUE) {
        this.type = NumberType.SHORT;
      } else {
        this.type = NumberType.BYTE;
      }
    } else {
      // With a decimal point only FLOAT or DOUBLE is chosen, by whether the value fits float's
      // magnitude range; "2.5" gives FLOAT.
      this.type = (this.value > Float.MAX_VALUE
          || this.value < -Float.MAX_VALUE) ? NumberType.DOUBLE
          : NumberType.FLOAT;
    }
  }

  public double getValue() {
    return value;
  }

  public NumberType getType() {
    return type;
  }

  /**
   * Uses the JVM default locale's currency format, so the symbol and grouping vary with it.
   */
  public String parseCurrency() {
    return NumberFormat.getCurrencyInstance().format(value);
  }

  /**
   * Builds a DecimalFormat pattern of zeros, which pads with leading and trailing zeros:
   * integerDigits 3 and fractionDigits 2 give "000.00", so 5.678 formats as "005.68".
   */
  public String parseSizedNumber(int integerDigits, int fractionDigits) {
    StringBuilder builder = new StringBuilder();

    for (int i = 0; i < integerDigits; i++) {
      builder.append(0);
    }

    if (fractionDigits > 0) {
      builder.append(".");
      for (int i = 0; i < fractionDigits; i++) {
        builder.append(0);
      }
    }

    return new DecimalFormat(builder.toString()).format(value);
  }

  /**
   * Pads to at least one integer digit; 0.5 with 2 fraction digits gives "0.50".
   */
  public String parseSizedNumber(int fractionDigits) {
    return parseSizedNumber(1, fractionDigits);
  }

  /**
   * The default-locale percent format multiplies by 100, so 0.25 gives "25%";
   * parseFromPercentString does the reverse division.
   */
  public String parsePercect() {
    return NumberFormat.getPercentInstance().format(value);
  }

  @Override
  public int intValue() {
    // Out-of-range values clamp to the int bounds rather than wrapping; in range, the cast
    // truncates toward zero, so 3.9 gives 3 and -3.9 gives -3.
    if (value > Integer.MAX_VALUE) {
      return Integer.MAX_VALUE;
    } else if (value < Integer.MIN_VALUE) {
      return Integer.MIN_VALUE;
    } else {
      return (int) value;
    }
  }

  @Override
  public long longValue() {
    // Same clamping as intValue, applied to the long bounds.
    if (value > Long.MAX_VALUE) {
      return Long.MAX_VALUE;
    } else if (value < Long.MIN_VALUE) {
      return Long.MIN_VALUE;
    } else {
      return (long) value;
    }
  }

  @Override
  public float floatValue() {
    // Clamps by magnitude with -Float.MAX_VALUE as the lower bound, because Float.MIN_VALUE is the
    // smallest positive float, not the most negative.
    if (value > Float.MAX_VALUE) {
      return Float.MAX_VALUE;
    } else if (value < -Float.MAX_VALUE) {
      return -Float.MAX_VALUE;
    } else {
      return (float) value;
    }
  }

  @Override
  public short shortValue() {
    // Clamps before the cast, so 40000 gives 32767 instead of the wrapped value -25536.
    if (value > Short.MAX_VALUE) {
      return Short.MAX_VALUE;
    } else if (value < Short.MIN_VALUE) {
      return Short.MIN_VALUE;
    } else {
      return (short) value;
    }
  }

  @Override
  public byte byteValue() {
    // 300 gives 127 here, where a plain cast would wrap to 44.
    if (value > Byte.MAX_VALUE) {
      return Byte.MAX_VALUE;
    } else if (value < Byte.MIN_VALUE) {
      return Byte.MIN_VALUE;
    } else {
      return (byte) value;
    }
  }

  @Override
  public double doubleValue() {
    return value;
  }

  @Override
  public String toString() {
    // Whole values print without a fractional part: 3.0 gives "3", while 2.5 gives "2.5".
    if (longValue() == getValue()) {
      return String.valueOf(longValue());
    } else {
      return String.valueOf(getValue());
    }
  }

  /**
   * Returns digits without exponent notation, which the parseIntoString variants need because they
   * split on the decimal point and read digits one by one; 12300000.5 prints as "1.23000005E7" and
   * becomes "12300000.5".
   */
  private String toPlainDigits() {
    String s = toString();
    return (s.indexOf('E') >= 0) ? BigDecimal.valueOf(value).stripTrailingZeros().toPlainString() : s;
  }

  /**
   * 把一個百分比字串變成一個SunnykidNumber物件。<br />
   * 例如"20%"會變成0.2
   */
  public static ObnotorNumber parseFromPercentString(String percentString) {
    String percentSymbol = "%";
    // Requires digits, an optional fraction and a trailing percent sign, so a leading sign or
    // spaces are rejected.
    if (!ObnotorRegExp.matches(percentString, "^[0-9]+\\d*(.\\d+)?%$")) {
      obnotorLogger
          .error(ObnotorException.detailMessage("不是一個有效的百分數", percentString));
      throw new IllegalArgumentException(ObnotorException.detailMessage("不是一個有效的百分數", percentString));
    }

    // Strips the percent sign before dividing by 100: "12.5%" gives 0.125.
    String nPercentString = percentString.substring(0, percentString.indexOf(percentSymbol));

    return new ObnotorNumber(Double.parseDouble(nPercentString) / 100.0);
  }

  public char parseChineseNumericUpperCase() {
    // Truncates first, so 3.7 picks the character at index 3; only 0 to 9 are accepted.
    int x = intValue();
    if (x >= 0 && x < 10) {
      return UtilCharacter.getChineseNumericUpperCase()[x];
    } else {
      obnotorLogger.error(ObnotorException.detailMessage("數字大小超出範圍", String.valueOf(x)));
      throw new RuntimeException(ObnotorException.detailMessage("數字大小超出範圍", String.valueOf(x)));
    }
  }

  public char parseChineseNumericLowerCase() {
    // Same index rule as parseChineseNumericUpperCase, using the lower-case table.
    int x = intValue();
    if (x >= 0 && x < 10) {
      return UtilCharacter.getChineseNumericLowerCase()[x];
    } else {
      obnotorLogger.error(ObnotorException.detailMessage("數字大小超出範圍", String.valueOf(x)));
      throw new RuntimeException(ObnotorException.detailMessage("數字大小超出範圍", String.valueOf(x)));
    }
  }

  public String parseIntoString() {
    // Limited to int range because the integer part comes from intValue.
    if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
      obnotorLogger.error(ObnotorException.detailMessage("數字大小超出範圍", String.valueOf(value)));
      throw new RuntimeException(ObnotorException.detailMessage("數字大小超出範圍", String.valueOf(value)));
    }

    // Keyed by a digit's position counted from the right, with the ones place at 1; position 1 has
    // no unit, 萬 and 億 sit at 5 and 9, and 十 repeats above each.
    Map<Integer, Character> unitMap = new HashMap<Integer, Character>() {
      private static final long serialVersionUID = -7925191148539566201L;
      {
        put(2, '十');
        put(3, '百');
        put(4, '千');
        put(5, '萬');
        put(6, '十');
        put(7, '百');
        put(8, '千');
        put(9, '億');
        put(10, '十');
      }
    };

    Map<Integer, Character> numberMap = new HashMap<Integer, Character>() {
      private static final long serialVersionUID = -4078755603328957656L;
      {
        put(0, '零');
        put(1, '一');
        put(2, '二');
        put(3, '三');
        put(4, '四');
        put(5, '五');
        put(6, '六');
        put(7, '七');
        put(8, '八');
        put(9, '九');
      }
    };

    String numberStr = toPlainDigits();
    boolean isDecimal = false;
    // Truncated toward zero, so -2.5 gives -2 and the fraction text "5" is read separately.
    int intPart = intValue();
    String deciPart = null;

    if (numberStr.indexOf(".") >= 0) {
      isDecimal = true;
      deciPart = numberStr
          .substring(numberStr.indexOf(".") + ".".length());
    }

    boolean isNegative = false;

    if (value < 0 ) {
      // The sign is re-added as 負 at the end; testing value rather than intPart keeps -0.5
      // negative, giving "負零點五" even though its intPart is 0.
      intPart = Math.abs(intPart);
      isNegative = true;
    }

    String numStr = String.valueOf(intPart);
    int len = numStr.length();
    StringBuilder builder = new StringBuilder();

    // Appends each digit and then its positional unit: 1005 builds "一千零百零十五", which the rules
    // below reduce to "一千零五".
    for (int i = 0; i < len; i++) {
      char c = numStr.charAt(i);
      builder.append(numberMap.get(Integer.valueOf(String.valueOf(c))));

      int idx = len - i;
      Integer idxInteger = idx;
      if (unitMap.get(idxInteger) != null) {
        builder.append(unitMap.get(idxInteger));
      }
    }

    String result = builder.toString();

    // Order matters: a zero's 十/百/千 is dropped first, then zero runs collapse, a zero before
    // 萬/億 goes (萬 and 億 stay, so 1000000 gives "一百萬"), then a leading "一十" becomes "十"
    // (12 gives "十二").
    result = result.replaceAll("零[十百千]", "零")
        .replaceAll("[零]+", "零")
        .replaceAll("零([萬億])", "$1")
        .replaceAll("億萬", "億")
        .replaceAll("^一十", "十");

    // Trailing zeros are cut only from 10 up (either sign), so a single "零" survives for the
    // integer part of values below 10.
    if (Math.abs(value) >= 10) {
      // 20 builds "二十零" and loses the trailing zero here, giving "二十".
      result = result.replaceAll("[零]+$", "");
    }

    // The leading zero stays, so 0.5 gives "零點五" and 0 gives "零". Fraction digits are read one
    // by one from toPlainDigits.
    if (isDecimal && deciPart != null) {
      builder = new StringBuilder(result);
      builder.append('點');

      for (char c : deciPart.toCharArray()) {
        builder.append(numberMap.get(Integer.valueOf(String.valueOf(c))));
      }
      return (isNegative ? new StringBuilder(String.valueOf('負')).append(builder.toString()).toString() : builder.toString());
    } else {
      return (isNegative ? new StringBuilder(String.valueOf('負')).append(result).toString() : result);
    }
  }

  /**
   * Reads Chinese numerals up to the 萬 scale: a digit is held until a unit multiplies it into the
   * total.
   */
  public static ObnotorNumber parseCharacter(String character) throws LangException {
    Map<Character, Integer> unitMap = new HashMap<Character, Integer>() {
      private static final long serialVersionUID = 3865844342345461799L;
      {
        put('萬', 10000);
        put('千', 1000);
        put('百', 100);
        put('十', 10);
      }
    };

    Map<Character, Integer> numberMap = new HashMap<Character, Integer>() {
      private static final long serialVersionUID = 8340610779640120234L;
      {
        put('零', 0);
        put('一', 1);
        put('二', 2);
        put('三', 3);
        put('四', 4);
        put('五', 5);
        put('六', 6);
        put('七', 7);
        put('八', 8);
        put('九', 9);
      }
    };

    char[] chars = character.toCharArray();
    // The text must begin with a digit, so "十二" is rejected while "一十二" gives 12; an empty string
    // fails here with ArrayIndexOutOfBoundsException.
    if (numberMap.get(chars[0]) == null) {
      obnotorLogger.error(ObnotorException.detailMessage("不是一個有效的數字表達式", String.valueOf(chars[0])));
      throw new LangException(ObnotorException.detailMessage("不是一個有效的數字表達式", String.valueOf(chars[0])));
    }

    int tempNumber = 1;
    int resultNumber = 0;

    // "三百零五": 三 holds 3, 百 adds 300 and resets, 零 and 五 leave 5 held, and that 5 is added after
    // the loop for 305. Characters outside both maps, such as 億 or 万, throw LangException.
    for (char c : chars) {
      Character currentCharacter = c;
      if (numberMap.get(currentCharacter) != null) {
        tempNumber = numberMap.get(currentCharacter);
      } else if (unitMap.get(currentCharacter) != null) {
        if (currentCharacter == '萬') {
          // 萬 scales everything read so far, so "一百二十萬" gives 1200000.
          resultNumber = (resultNumber + tempNumber) * unitMap.get(currentCharacter);
        } else {
          tempNumber *= unitMap.get(currentCharacter);
          resultNumber += tempNumber;
        }
        tempNumber = 0;
      } else {
        obnotorLogger.error(ObnotorException.detailMessage("不是一個有效的數字表達式", currentCharacter.toString()));
        throw new LangException(ObnotorException.detailMessage("不是一個有效的數字表達式", currentCharacter.toString()));
      }
    }

    // Adds a trailing digit that had no unit after it.
    resultNumber += tempNumber;

    return new ObnotorNumber(resultNumber);
  }

  /**
   * Negative values recurse on the magnitude behind 負. With a decimal point, the whole part goes
   * through toCString with the requested units and each fraction digit is spelled alone: 12.05 in
   * lower case with units gives "十二點零五".
   */
  public String parseIntoString(boolean isCase, boolean hasUnit) throws LangException {
    if (value < 0) {
      return new StringBuilder(String.valueOf('負')).append(new ObnotorNumber(-value).parseIntoString(isCase, hasUnit)).toString();
    }
    String numberStr = toPlainDigits();

    if (numberStr.indexOf(".") < 0) {
      return toCString(isCase, hasUnit);
    } else {
      String[] numstr = numberStr.split("\\.");

      StringBuilder sb = null;

      sb = new StringBuilder(new ObnotorNumber(Long.parseLong(numstr[0])).toCString(isCase, hasUnit));

      sb.append('點');

      for (char c : numstr[1].toCharArray()) {
        // c - '0' is an int, so each digit becomes a one-digit number spelled without units.
        sb.append(new ObnotorNumber(c - '0').toCString(isCase, false));
      }

      return sb.toString();
    }
  }

  /**
   * Row 0 of each table holds the ordinary numerals and row 1 the financial forms chosen by
   * isCase; the value is read through longValue, so fractions are dropped.
   */
  private String toCString(boolean isCase, boolean hasUnit) throws LangException {
    ObnotorString numStr = new ObnotorString(String.valueOf(longValue()));
    String[][] digital = { {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"},
        {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"}};
    String[][] unit = {{"", "十", "百", "千",
        "万", "十", "百", "千",
        "亿", "十", "百", "千" ,
        "兆", "十", "百", "千"},
        {"", "拾", "佰", "仟",
          "万", "拾", "佰", "仟",
          "亿", "拾", "佰", "仟",
          "兆", "拾", "佰", "仟"}};

    // Sixteen unit slots cap the input at 16 digits, and a longer whole part throws LangException.
    if (numStr.length() > unit[0].length) {
      obnotorLogger.error(ObnotorException.detailMessage("數字大小超出範圍", numStr.toString()));
      throw new LangException(ObnotorException.detailMessage("數字大小超出範圍", numStr.toString()));
    }

    StringBuilder sb = new StringBuilder();
    int selectedIndex = (isCase) ? 1 : 0;

    if (hasUnit) {
      // Digits are walked from the ones place so that index i picks its unit, and each digit-unit
      // pair is prepended: 100010 builds "一十零万零千零百一十零" before clean-up.
      String tmp = numStr.reverse().toString();

      for (int i = 0; i < tmp.length(); i++) {
        int value = Integer.parseInt(String.valueOf(tmp.charAt(i)));
        sb.insert(0, new StringBuilder(String.valueOf(digital[selectedIndex][value])).append(unit[selectedIndex][i]).toString());
      }

      String result = sb.toString();

      // Clean-up order matters: drop 十/百/千 after a zero, collapse zero runs, drop a zero before
      // 万/亿/兆, merge "亿万" and "兆亿", then trim. The example becomes "十万零一十".
      for (int i = 1; i <= 3; i++) {
        result = result.replaceAll(
            new StringBuilder(String.valueOf(digital[selectedIndex][0])).append(unit[selectedIndex][i]).toString(),
            digital[selectedIndex][0]);
      }

      while (result.indexOf(new StringBuilder(String.valueOf(digital[selectedIndex][0])).append(digital[selectedIndex][0]).toString()) >= 0) {
        result = result.replaceAll(
            new StringBuilder(String.valueOf(digital[selectedIndex][0])).append(digital[selectedIndex][0]).toString(),
            digital[selectedIndex][0]);
      }

      for (int i = 4; i <= 12; i += 4) {
        result = result.replaceAll(
            new StringBuilder(String.valueOf(digital[selectedIndex][0])).append(unit[selectedIndex][i]).toString(),
            unit[selectedIndex][i]);
      }

      result = result.replaceAll(
          new StringBuilder(String.valueOf(unit[selectedIndex][8])).append(unit[selectedIndex][4]).toString(),
          unit[selectedIndex][8]);
      result = result.replaceAll(
          new StringBuilder(String.valueOf(unit[selectedIndex][12])).append(unit[selectedIndex][8]).toString(),
          unit[selectedIndex][12]);

      if (result.startsWith(unit[selectedIndex][4])
          || result.startsWith(unit[selectedIndex][8])
          || result.startsWith(unit[selectedIndex][12])) {
        result = result.substring(1);
      }

      // A zero left at the end is dropped; for 0 this empties the result, and the check below
      // restores a single zero.
      if (result.endsWith(digital[selectedIndex][0])) {
        result = result.substring(0, result.length() - 1);
      }

      if (result.startsWith(digital[selectedIndex][0])) {
        result = result.substring(1);
      }

      // A leading one-ten becomes ten, so 12 gives "十二", or "拾贰" in the financial form.
      result = result.replaceAll(
          new StringBuilder("^").append(digital[selectedIndex][1]).append(unit[selectedIndex][1]).toString(),
          unit[selectedIndex][1]);

      // Here value is the field, because the loop variables of that name are out of scope.
      if ("".equals(result) && value == 0)
        return digital[selectedIndex][0];

      return result;
    } else {
      // Without units each digit is spelled in order: 305 gives "三零五".
      for (int i = 0; i < numStr.length(); i++) {
        int value = Integer.parseInt(String.valueOf(numStr.charAt(i)));
        sb.append(digital[selectedIndex][value]);
      }

      return sb.toString();
    }
  }

  @Override
  public int compareTo(Number number) {
    // Compares as doubles; a NaN on either side yields 1, because neither < nor == holds.
    return ((doubleValue() < number.doubleValue()) ? -1 :
      ((doubleValue() == number.doubleValue()) ? 0 : 1));
  }

  /**
   * Keeps the original tag, so the floor of 2.5 tagged FLOAT is 2, still tagged FLOAT; -1.5 floors
   * to -2.
   */
  public ObnotorNumber floor() {
    ObnotorNumber sn = new ObnotorNumber(Math.floor(value));
    sn.type = this.getType();
    return sn;
  }

  public ObnotorNumber ceil() {
    ObnotorNumber sn = new ObnotorNumber(Math.ceil(value));
    sn.type = this.getType();
    return sn;
  }

  public ObnotorNumber round() {
    // Math.round rounds half up, so 2.5 gives 3 and -2.5 gives -2; the LONG tag set by the long
    // constructor is replaced with the source's tag.
    ObnotorNumber sn = new ObnotorNumber(Math.round(value));
    sn.type = this.getType();
    return sn;
  }

}
