/*
 * Builds a SQL where clause from an ordered list that mixes single column rules (ConditionRule)
 * and nested groups (ConditionRuleGroup), each carrying an and/or Type. Entries arrive through the
 * constructors, the addRuleBy* shortcuts, addRule or addRuleGroup. These drop null and
 * already-present entries, put AND entries at the front and the others at the back, and for rules
 * also reject value and Mode pairings that are not allowed. toString and toPreparedSQL walk the
 * list in order and have each entry render itself with an optional table-alias prefix. They join
 * the pieces with each entry's own and/or keyword and put "where " in front; toPreparedSQL also
 * gathers each entry's column maps in the same order.
 */
package obnotor.jdbc.sql;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.lang.ObnotorString;

public class Condition extends Obnotor implements Serializable
{

	private static final long serialVersionUID = -5927491286677898821L;

	/**
	 * Holds ConditionRule and ConditionRuleGroup objects side by side, hence the Object element
	 * type. Its order is the order of the rendered clause, so the position at which an entry is
	 * inserted matters.
	 */
	private List<Object> ruleList = new Vector<Object>();

	/**
	 * These deprecated strings are the keys wrapped by the Mode and Type enums, and each enum's
	 * toString returns its key. The Type keys are the exact keywords written between rendered
	 * entries.
	 */
	@Deprecated
	public static final String MODE_IN = "in";
	@Deprecated
	public static final String MODE_NOT_IN = "not in";
	@Deprecated
	public static final String MODE_GREATER = ">";
	@Deprecated
	public static final String MODE_LESS = "<";
	@Deprecated
	public static final String MODE_EQUAL = "=";
	@Deprecated
	public static final String MODE_NOT_EQUAL = "<>";
	@Deprecated
	public static final String MODE_EQUAL_OR_GREATER = ">=";
	@Deprecated
	public static final String MODE_EQUAL_OR_LESS = "<=";
	@Deprecated
	public static final String MODE_IS = "is";
	@Deprecated
	public static final String MODE_NOT_IS = "is not";
	@Deprecated
	public static final String MODE_BETWEEN = "between";
	@Deprecated
	public static final String MODE_NOT_BETWEEN = "not between";
	/**
	 * STARTWITH and NOT_STARTWITH share this key, as do ENDWITH/NOT_ENDWITH and
	 * CONTAIN/NOT_CONTAIN below, so a key alone cannot tell the negated form apart.
	 */
	@Deprecated
	public static final String MODE_STARTWITH = " %";
	@Deprecated
	public static final String MODE_ENDWITH = "% ";
	@Deprecated
	public static final String MODE_CONTAIN = "%%";
	@Deprecated
	public static final String MODE_NOT_STARTWITH = " %";
	@Deprecated
	public static final String MODE_NOT_ENDWITH = "% ";
	@Deprecated
	public static final String MODE_NOT_CONTAIN = "%%";
	/**
	 * MATCH and NOT_MATCH share one key as well.
	 */
	@Deprecated
	public static final String MODE_MATCH = "";
	@Deprecated
	public static final String MODE_NOT_MATCH = "";

	/**
	 * Comparison operator of a rule; each constant wraps one of the deprecated key strings above.
	 */
	public enum Mode
	{
		IN(Condition.MODE_IN),
		NOT_IN(Condition.MODE_NOT_IN),
		GREATER(Condition.MODE_GREATER),
		LESS(Condition.MODE_LESS),
		EQUAL(Condition.MODE_EQUAL),
		NOT_EQUAL(Condition.MODE_NOT_EQUAL),
		EQUAL_OR_GREATER(Condition.MODE_EQUAL_OR_GREATER),
		EQUAL_OR_LESS(Condition.MODE_EQUAL_OR_LESS),
		IS(Condition.MODE_IS),
		NOT_IS(Condition.MODE_NOT_IS),
		BETWEEN(Condition.MODE_BETWEEN),
		NOT_BETWEEN(Condition.MODE_NOT_BETWEEN),
		STARTWITH(Condition.MODE_STARTWITH),
		ENDWITH(Condition.MODE_ENDWITH),
		CONTAIN(Condition.MODE_CONTAIN),
		MATCH(Condition.MODE_MATCH),

		NOT_STARTWITH(Condition.MODE_NOT_STARTWITH),
		NOT_ENDWITH(Condition.MODE_NOT_ENDWITH),
		NOT_CONTAIN(Condition.MODE_NOT_CONTAIN),
		NOT_MATCH(Condition.MODE_NOT_MATCH);

		private String modeKey;

		private Mode(String modeKey)
		{
			this.modeKey = modeKey;
		}

		public String getModeKey()
		{
			return this.modeKey;
		}

		/**
		 * 通过指定的mode key，返回枚举类的mode常量；如果没有找到对应的常量，则返回null;
		 * @param modeKey mode key
		 * @return 对应的mode常量
		 */
		public static Mode getByModeKey(String modeKey)
		{
			// Scans in declaration order and returns the first case-insensitive match, so a shared
			// key resolves to the positive form: " %" gives STARTWITH, never NOT_STARTWITH. "IN"
			// matches IN. A null key never matches because equalsIgnoreCase(null) is false, so
			// null is returned.
			for (Mode mode : Mode.values())
			{
				if (mode.getModeKey().equalsIgnoreCase(modeKey))
				{
					return mode;
				}
			}
			return null;
		}

		@Override
		public String toString()
		{
			return this.getModeKey();
		}
	}

	@Deprecated
	public static final String TYPE_AND = "and";
	@Deprecated
	public static final String TYPE_OR = "or";

	/**
	 * How an entry joins the text before it. Its key is the keyword written between rendered
	 * entries, and AND also makes addRule and addRuleGroup insert the entry at the front of
	 * ruleList.
	 */
	public enum Type
	{
		AND(Condition.TYPE_AND),
		OR(Condition.TYPE_OR);

		private String typeKey;

		private Type(String typeKey)
		{
			this.typeKey = typeKey;
		}

		public String getTypeKey()
		{
			return this.typeKey;
		}

		/**
		 * 通过指定的type key，返回枚举类的type常量；如果没有找到对应的常量，则返回null;
		 * @param typeKey type key
		 * @return 对应的type常量
		 */
		public static Type getByTypeKey(String typeKey)
		{
			// Case-insensitive, so "OR" and "or" both give OR; any other text, or null, gives
			// null.
			for (Type type : Type.values())
			{
				if (type.getTypeKey().equalsIgnoreCase(typeKey))
				{
					return type;
				}
			}
			return null;
		}

		@Override
		public String toString()
		{
			return this.getTypeKey();
		}
	}

	/**
	 * Of these constants, only WHERE is referenced in this class, by both renderers.
	 */
	public static final String QUOT = "'";
	public static final String DOUBLE_QUOT = "''";
	public static final String NULL = "null";
	public static final String LIKE = "like";
	public static final String NOT_LIKE = "not like";
	public static final String LP = "(";
	public static final String RP = ")";
	public static final String WHERE = "where";

	public static final String SELECT = "select";
	public static final String FROM = "from";

	/**
	 * Starts with an empty rule list; rendering it gives an empty string.
	 */
	public Condition()
	{

	}

	/**
	 * 构造函数。按照指定的字段名、字段值，加入一个字段等于值的条件;
	 * 该等于条件使用 Condition.Mode.EQUAL 进行比较；
	 * 指定的字段名必须符合sql字段的命名规范;字段值可以是任意由sunnykid支持的jdbc类型的值或它们之间的任意组合;
	 * @param conditionColumn 指定的字段名
	 * @param conditionValue 指定的字段值
	 */
	public Condition(String conditionColumn, Object conditionValue)
	{
		// Goes through addRule, so a null column leaves the new Condition empty instead of
		// throwing.
		this.addRuleByEqual(conditionColumn, conditionValue);
	}

	/**
	 * 构造函数。按照指定的字段名、字段值，加入一个字段等于值的条件，并按照type的指定进行连接;
	 * 该等于条件使用 Condition.Mode.EQUAL 进行比较；
	 * 指定的字段名必须符合sql字段的命名规范;字段值可以是任意由sunnykid支持的jdbc类型的值或它们之间的任意组合;
	 * @param conditionColumn 指定的字段名
	 * @param conditionValue 指定的字段值
	 * @param type and or 的其中一个
	 */
	public Condition(String conditionColumn, Object conditionValue, Type type)
	{
		this.addRuleByEqual(conditionColumn, conditionValue, type);
	}

	/**
	 * 构造函数。按照指定的字段名、字段值、mode、type，加入一个条件，并按照type的指定进行连接;
	 * 字段名必须符合sql字段的命名规范;
	 * 字段值可以是任意由sunnykid支持的jdbc类型的值或它们之间的任意组合;
	 * @param conditionColumn 指定的字段名，必须符合sql字段的命名规范
	 * @param conditionValue 指定的字段值
	 * @param mode 条件的比较方式，由 Condition.Mode指定
	 * @param type and or 的其中一个
	 */
	public Condition(String conditionColumn, Object conditionValue, Mode mode, Type type)
	{
		// addRule's checks still run here, so for example an array value with Mode.EQUAL throws
		// RuntimeException from the constructor.
		this.addRule(new ConditionRule(conditionColumn, conditionValue, mode, type));
	}

	/**
	 * 构造函数。按照指定的字段名、字段值、mode，加入一个以“与”连接的条件;
	 * 指定的字段名必须符合sql字段的命名规范;字段值可以是任意由sunnykid支持的jdbc类型的值或它们之间的任意组合;
	 * @param conditionColumn 指定的字段名，必须符合sql字段的命名规范
	 * @param conditionValue 指定的字段值
	 * @param mode 条件的比较方式，由 Condition.Mode指定
	 */
	public Condition(String conditionColumn, Object conditionValue, Mode mode)
	{
		// Type.AND is passed explicitly, so this rule goes to the front of ruleList.
		this.addRule(new ConditionRule(conditionColumn, conditionValue, mode, Type.AND));
	}

	public Condition addRuleByEqual(String conditionColumn, Object conditionValue)
	{
		// The two-argument shortcuts build the rule without a Type and leave the join type to the
		// ConditionRule constructor. Each returns this so calls can be chained.
		this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.EQUAL));
		return this;
	}

	public Condition addRuleByGreaterThan(String conditionColumn, Object conditionValue)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.GREATER));
	}

	public Condition addRuleByLessThan(String conditionColumn, Object conditionValue)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.LESS));
	}

	public Condition addRuleByInScope(String conditionColumn, Object conditionValue)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.IN));
	}

	public Condition addRuleByNotInScope(String conditionColumn, Object conditionValue)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.NOT_IN));
	}

	public Condition addRuleByContain(String conditionColumn, Object conditionValue)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.CONTAIN));
	}

	public Condition addRuleByMatch(String conditionColumn, Object conditionValue)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.MATCH));
	}

	public Condition addRuleByStartWith(String conditionColumn, Object conditionValue)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.STARTWITH));
	}

	public Condition addRuleByEndWith(String conditionColumn, Object conditionValue)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.ENDWITH));
	}

	public Condition addRuleByNotContain(String conditionColumn, Object conditionValue)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.NOT_CONTAIN));
	}

	public Condition addRuleByNotMatch(String conditionColumn, Object conditionValue)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.NOT_MATCH));
	}

	public Condition addRuleByNotStartWith(String conditionColumn, Object conditionValue)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.NOT_STARTWITH));
	}

	public Condition addRuleByNotEndWith(String conditionColumn, Object conditionValue)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.NOT_ENDWITH));
	}

	public Condition addRuleByBetween(String conditionColumn, Object conditionValue)
	{
		// BETWEEN and NOT_BETWEEN are two of the four modes for which addRule accepts an array or
		// Collection value.
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.BETWEEN));
	}

	public Condition addRuleByNotBetween(String conditionColumn, Object conditionValue)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.NOT_BETWEEN));
	}

	public Condition addRuleByIs(String conditionColumn, Object conditionValue)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.IS));
	}

	public Condition addRuleByNotIs(String conditionColumn, Object conditionValue)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.NOT_IS));
	}

	public Condition addRuleByNotEqual(String conditionColumn, Object conditionValue)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.NOT_EQUAL));
	}

	public Condition addRuleByEqualOrGreater(String conditionColumn, Object conditionValue)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.EQUAL_OR_GREATER));
	}

	public Condition addRuleByEqualOrLess(String conditionColumn, Object conditionValue)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.EQUAL_OR_LESS));
	}

	/**
	 * The three-argument shortcuts pass type through to the rule. An AND type makes addRule insert
	 * the rule at the front of the list; any other type makes it append the rule.
	 */
	public Condition addRuleByEqual(String conditionColumn, Object conditionValue, Type type)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.EQUAL, type));
	}

	public Condition addRuleByGreaterThan(String conditionColumn, Object conditionValue, Type type)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.GREATER, type));
	}

	public Condition addRuleByLessThan(String conditionColumn, Object conditionValue, Type type)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.LESS, type));
	}

	public Condition addRuleByInScope(String conditionColumn, Object conditionValue, Type type)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.IN, type));
	}

	public Condition addRuleByNotInScope(String conditionColumn, Object conditionValue, Type type)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.NOT_IN, type));
	}

	public Condition addRuleByContain(String conditionColumn, Object conditionValue, Type type)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.CONTAIN, type));
	}

	public Condition addRuleByMatch(String conditionColumn, Object conditionValue, Type type)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.MATCH, type));
	}

	public Condition addRuleByStartWith(String conditionColumn, Object conditionValue, Type type)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.STARTWITH, type));
	}

	public Condition addRuleByEndWith(String conditionColumn, Object conditionValue, Type type)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.ENDWITH, type));
	}

	public Condition addRuleByNotContain(String conditionColumn, Object conditionValue, Type type)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.NOT_CONTAIN, type));
	}

	public Condition addRuleByNotMatch(String conditionColumn, Object conditionValue, Type type)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.NOT_MATCH, type));
	}

	public Condition addRuleByNotStartWith(String conditionColumn, Object conditionValue, Type type)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.NOT_STARTWITH, type));
	}

	public Condition addRuleByNotEndWith(String conditionColumn, Object conditionValue, Type type)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.NOT_ENDWITH, type));
	}

	public Condition addRuleByBetween(String conditionColumn, Object conditionValue, Type type)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.BETWEEN, type));
	}

	public Condition addRuleByNotBetween(String conditionColumn, Object conditionValue, Type type)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.NOT_BETWEEN, type));
	}

	public Condition addRuleByIs(String conditionColumn, Object conditionValue, Type type)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.IS, type));
	}

	public Condition addRuleByNotIs(String conditionColumn, Object conditionValue, Type type)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.NOT_IS, type));
	}

	public Condition addRuleByNotEqual(String conditionColumn, Object conditionValue, Type type)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.NOT_EQUAL, type));
	}

	public Condition addRuleByEqualOrGreater(String conditionColumn, Object conditionValue, Type type)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.EQUAL_OR_GREATER, type));
	}

	public Condition addRuleByEqualOrLess(String conditionColumn, Object conditionValue, Type type)
	{
		return this.addRule(new ConditionRule(conditionColumn, conditionValue, Mode.EQUAL_OR_LESS, type));
	}

	public boolean contains(ConditionRule conditionRule)
	{
		for (Object obj : this.ruleList)
		{
			if (obj instanceof ConditionRule)
			{
				ConditionRule cr = (ConditionRule) obj;
				// Compares with equalsIgnoreType rather than equals. addRule relies on this result
				// to skip a rule that is already present, and groups in the list are never
				// compared against a rule.
				if (conditionRule.equalsIgnoreType(cr))
				{
					return true;
				}
			}
		}

		return false;
	}

	public boolean contains(ConditionRuleGroup conditionRuleGroup)
	{
		for (Object obj : this.ruleList)
		{
			if (obj instanceof ConditionRuleGroup)
			{
				ConditionRuleGroup crg = (ConditionRuleGroup) obj;
				// Same test as contains(ConditionRule), restricted to group entries.
				if (conditionRuleGroup.equalsIgnoreType(crg))
				{
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if (!(obj instanceof Condition))
		{
			return false;
		}

		Condition originalCondition = (Condition) obj;

		// A size mismatch returns early; the final count check depends on both lists having the
		// same length.
		if (this.size() != originalCondition.size())
		{
			return false;
		}

		// Sums, over every own entry, how many entries of the other list it equals, and returns
		// true when that sum equals size(). Example: this holds [a, b] and the other holds [b, a],
		// with a equal only to a and b only to b. The sum is 1 + 1 = 2, so the result is true and
		// order does not matter.
		int equalTimes = 0;

		Object originalRuleObject = null;

		for (Object currentRuleObject : this.ruleList)
		{
			if (currentRuleObject instanceof ConditionRule)
			{
				ConditionRule cr = (ConditionRule) currentRuleObject;

				for (Iterator<Object> iter = originalCondition.ruleList.iterator(); iter.hasNext();)
				{
					originalRuleObject = iter.next();

					if (cr.equals(originalRuleObject))
					{
						equalTimes++;
					}
				}
			}
			else if (currentRuleObject instanceof ConditionRuleGroup)
			{
				ConditionRuleGroup crg = (ConditionRuleGroup) currentRuleObject;

				for (Iterator<Object> iter = originalCondition.ruleList.iterator(); iter.hasNext();)
				{
					originalRuleObject = iter.next();

					if (crg.equals(originalRuleObject))
					{
						equalTimes++;
					}
				}
			}
		}

		if (equalTimes == this.size())
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * 加入条件，防止重复加入同样的条件；
	 * @param conditionRules
	 * @return 本Conditon实例
	 */
	public Condition addRule(ConditionRule... conditionRules)
	{

		for (ConditionRule conditionRule : conditionRules)
		{
			// A null rule, a rule with a null column, or one that contains already reports is
			// skipped without error, and the remaining arguments are still processed.
			if ((conditionRule != null) && (conditionRule.getConditionColumn() != null) && (!this.contains(conditionRule)))
			{

				// An Expression value is allowed only with IN or NOT_IN. Any other mode logs the
				// error and throws RuntimeException, and rules from earlier arguments stay added.
				if (conditionRule.getConditionValue() instanceof Expression)
				{
					if (conditionRule.getMode() != Mode.IN && conditionRule.getMode() != Mode.NOT_IN)
					{
						obnotorLogger.error(ObnotorException.detailMessage("子查詢返回的值不止一個。當子查詢跟隨在 =、!=、<、<=、>、>= between like之後，或子查詢用作表達式時，這種情況是不允許的", conditionRule));
						throw new RuntimeException(ObnotorException.detailMessage("子查詢返回的值不止一個。當子查詢跟隨在 =、!=、<、<=、>、>= between like之後，或子查詢用作表達式時，這種情況是不允許的", conditionRule));
					}
				}

				// Arrays and Collections are accepted only for IN, NOT_IN, BETWEEN and
				// NOT_BETWEEN, so an int[] with Mode.EQUAL throws. A null value passes this check.
				if ((conditionRule.getConditionValue() != null) && ((conditionRule.getConditionValue().getClass().isArray()) || (conditionRule.getConditionValue() instanceof Collection)))
				{
					if (conditionRule.getMode() != Mode.IN && conditionRule.getMode() != Mode.NOT_IN && conditionRule.getMode() != Mode.BETWEEN && conditionRule.getMode() != Mode.NOT_BETWEEN)
					{
						obnotorLogger.error(ObnotorException.detailMessage("當明確條件查詢時，指定條件數值為數量不定的數組或集合，這種情況是不允許的", conditionRule));
						throw new RuntimeException(ObnotorException.detailMessage("當明確條件查詢時，指定條件數值為數量不定的數組或集合，這種情況是不允許的", conditionRule));
					}
				}

				// MATCH and NOT_MATCH require a String, StringBuilder or ObnotorString value. Any
				// other value, including null, throws.
				if (!(conditionRule.getConditionValue() instanceof String))
				{
					if (!(conditionRule.getConditionValue() instanceof StringBuilder))
					{
						if (!(conditionRule.getConditionValue() instanceof StringBuilder))
						{
							if (!(conditionRule.getConditionValue() instanceof ObnotorString))
							{
								if ((conditionRule.getMode() == Mode.MATCH) || (conditionRule.getMode() == Mode.NOT_MATCH))
								{
									obnotorLogger.error(ObnotorException.detailMessage("當明采用模糊匹配表達式作為條件時候，必須采用明確的查詢字符串表達方式", conditionRule));
									throw new RuntimeException(ObnotorException.detailMessage("當明采用模糊匹配表達式作為條件時候，必須采用明確的查詢字符串表達方式", conditionRule));
								}
							}
						}
					}
				}

				// AND entries go to index 0 and others to the end, so AND entries render ahead of
				// the others and a later AND rule renders before an earlier one. Example: add a=1
				// as AND, b=2 as OR, then c=3 as AND; the list becomes [c, a, b] and renders as
				// where c… and a… or b….
				if (conditionRule.getType() == Type.AND)
				{
					this.ruleList.add(0, conditionRule);
				} else
				{
					this.ruleList.add(conditionRule);
				}
			}
		}
		return this;
	}

	public Condition addRuleGroup(ConditionRuleGroup... conditionRuleGroups)
	{
		for (ConditionRuleGroup conditionRuleGroup : conditionRuleGroups)
		{
			// Groups get the null and contains checks but none of the value checks applied to
			// rules, and follow the same front or back placement by Type.
			if ((conditionRuleGroup != null) && (!this.contains(conditionRuleGroup)))
			{
				if (conditionRuleGroup.getType() == Type.AND)
				{
					this.ruleList.add(0, conditionRuleGroup);
				} else
				{
					this.ruleList.add(conditionRuleGroup);
				}
			}
		}
		return this;
	}

	/**
	 * 删除已经加入的条件；
	 * @param conditionRules
	 * @return 本Conditon实例
	 */
	public Condition removeRule(ConditionRule... conditionRules)
	{
		for (ConditionRule conditionRule : conditionRules)
		{
			for (Iterator<Object> iter = this.ruleList.iterator(); iter.hasNext();)
			{
				// Uses equals rather than the equalsIgnoreType test of contains, and deletes every
				// matching entry, not just the first. Removing through the iterator keeps the loop
				// valid while the Vector shrinks.
				if (conditionRule.equals(iter.next()))
				{
					iter.remove();
				}
			}
		}
		return this;
	}

	/**
	 * 删除已经加入的条件组；
	 * @param conditionRuleGroups
	 * @return 本Conditon实例
	 */
	public Condition removeRuleGroup(ConditionRuleGroup... conditionRuleGroups)
	{
		for (ConditionRuleGroup conditionRuleGroup : conditionRuleGroups)
		{
			for (Iterator<Object> iter = this.ruleList.iterator(); iter.hasNext();)
			{
				// Same removal scheme as removeRule, applied to groups.
				if (conditionRuleGroup.equals(iter.next()))
				{
					iter.remove();
				}
			}
		}
		return this;
	}

	/**
	 * 清空 ruleList条件列表
	 * @return 本Conditon实例
	 */
	public Condition clearRule()
	{
		this.ruleList.clear();
		return this;
	}

	/**
	 * @return ruleList条件列表
	 */
	public List<Object> getRuleList()
	{
		// Returns the live list, so entries added through it bypass addRule's checks and front or
		// back placement; clone writes through this reference.
		return this.ruleList;
	}

	/**
	 * @param ruleList 条件列表
	 */
	public void setRuleList(List<Object> ruleList)
	{
		// Replaces the list reference outright, so later adds, removes and renders work on the
		// caller's list.
		this.ruleList = ruleList;
	}

	public int size()
	{
		// A group counts as one entry, however many rules it holds.
		return this.ruleList.size();
	}

	public boolean isEmpty()
	{
		return this.ruleList.isEmpty();
	}

	@Override
	public String toString()
	{
		// An empty prefix makes columns render without a table alias.
		return this.parseString("");
	}

	public String toString(String tableAlias)
	{
		// The dot is appended here, so toString("t") passes "t." to every entry.
		return this.parseString(tableAlias + ".");
	}

	private String parseString(String prefix)
	{
		if (this.isEmpty())
		{
			return "";
		}

		StringBuilder builder = new StringBuilder();

		// Each entry renders itself with the prefix. An entry whose text is empty is skipped, and
		// so is its keyword.
		for (Object ruleObject : this.ruleList)
		{
			if (ruleObject instanceof ConditionRule)
			{
				ConditionRule cr = (ConditionRule) ruleObject;

				String crStr = cr.parseString(prefix);
				if (crStr.length() == 0)
					continue;
				// The first piece has no leading keyword, so its own Type is not written; each
				// later piece is preceded by its own " and " or " or ". Example: piece x as AND,
				// then y as OR, gives "x or y".
				builder.append(builder.length() > 0 ? " " + cr.getType().toString() + " " + crStr : crStr);

			} else if (ruleObject instanceof ConditionRuleGroup)
			{
				ConditionRuleGroup crg = (ConditionRuleGroup) ruleObject;
				String crgStr = crg.parseString(prefix);
				if (crgStr.length() == 0)
					continue;
				builder.append(builder.length() > 0 ? " " + crg.getType().toString() + " " + crgStr : crgStr);
			}
		}

		// When every entry rendered empty, an empty string is returned rather than a bare "where".
		if (builder.length() == 0)
		{
			return "";
		}

		// Two inserts at the front turn "x or y" into "where x or y".
		builder.insert(0, Condition.WHERE);
		builder.insert(Condition.WHERE.length(), " ");

		return builder.toString();

	}

	public PreparedSQL toPreparedSQL()
	{
		return this.parsePreparedSQL("");
	}

	public PreparedSQL toPreparedSQL(String tableAlias)
	{
		return this.parsePreparedSQL(tableAlias + ".");
	}

	private PreparedSQL parsePreparedSQL(String prefix)
	{
		PreparedSQL preparedSQL = new PreparedSQL();

		// An empty list returns the new PreparedSQL without setting its expression.
		if (this.isEmpty())
		{
			return preparedSQL;
		}

		StringBuilder builder = new StringBuilder();

		PreparedSQL ps = null;
		Type currentType = null;

		// Same walk and joining as parseString. Each entry's column maps are appended in list
		// order, matching the order of the pieces in the text.
		for (Object ruleObject : this.ruleList)
		{
			if (ruleObject instanceof ConditionRule)
			{
				ConditionRule cr = (ConditionRule) ruleObject;

				ps = cr.parsePreparedSQL(prefix);

				// A null or empty result is skipped before its type or column maps are read, so it
				// adds neither a keyword nor any column maps.
				if ((ps == null) || ps.isEmpty())
				{
					continue;
				}

				// currentType holds the type of the entry just rendered, so the keyword written
				// next belongs to the piece that follows it.
				currentType = cr.getType();
				preparedSQL.getColumnMaps().addAll(ps.getColumnMaps());

			} else if (ruleObject instanceof ConditionRuleGroup)
			{
				ConditionRuleGroup crg = (ConditionRuleGroup) ruleObject;
				ps = crg.parsePreparedSQL(prefix);

				if ((ps == null) || ps.isEmpty())
				{
					continue;
				}

				currentType = crg.getType();
				preparedSQL.getColumnMaps().addAll(ps.getColumnMaps());
			}

			// No keyword goes before the first piece, so the first entry's type is dropped, as in
			// parseString.
			if (builder.length() > 0)
			{
				builder.append(" ").append(currentType).append(" ");
			}

			if (ps != null)
			{
				builder.append(ps.getSqlExpression());
			}
		}

		// When nothing was rendered, a fresh PreparedSQL is returned instead of one holding a bare
		// "where".
		if (builder.length() == 0)
		{
			return new PreparedSQL();
		}
		// Prefixes "where " as parseString does; the column maps gathered above stay on this
		// PreparedSQL.
		builder.insert(0, Condition.WHERE);
		builder.insert(Condition.WHERE.length(), " ");

		preparedSQL.setSqlExpression(builder.toString());

		return preparedSQL;
	}

	@Override
	public Condition clone()
	{
		Condition condition = new Condition();
		// Copies entry references into the new list. The two Conditions can then add and remove
		// entries independently, but they share the same rule and group objects, and addRule's
		// checks are not run again.
		condition.getRuleList().addAll(this.getRuleList());
		return condition;
	}
}
