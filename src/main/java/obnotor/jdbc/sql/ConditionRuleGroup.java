/*
 * Collects ConditionRule objects and nested ConditionRuleGroup objects in one list and turns them
 * into a SQL condition in parentheses. parseString gives it as plain text and parsePreparedSQL as
 * a PreparedSQL with its column maps, and both recurse into nested groups. Members are joined by
 * each member's own AND/OR type, so the group's own type only matters when it sits inside a parent
 * group. addRule checks each rule's value against its mode before storing it, and both add methods
 * skip members already present and put AND members at the front. The constructors and setters set
 * the deprecated string key and the Condition.Type enum together.
 */
package obnotor.jdbc.sql;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.lang.ObnotorString;

/**
 * 條件規則分組。可以對條件規則間進行分組，還可以把條件規則分組當成條件規則使用。
 * 使用樣例：<br/>
 * {@code ConditionRuleGroup crg1 = ....;}<br/>
 * {@code ConditionRuleGroup crg2 = ....;}<br/>
 * {@code ConditionRuleGroup crg3 = ....;}<br/>
 * {@code ConditionRuleGroup crg4 = ....;}<br/>
 * {@code ConditionRuleGroup crg = new ConditionRuleGroup().addRuleGroup(crg1).addRuleGroup(crg2).addRuleGroup(crg3).addRuleGroup(crg4);}<br/>
 */
public class ConditionRuleGroup extends Obnotor implements Serializable {

	private static final long serialVersionUID = 1732328264261412568L;
	
	// 關聯條件
	private List<Object> ruleList;
	// 條件分組關系（AND or OR）（該屬性即將過時，不建議使用）
	@Deprecated
	private String conditionType;
	// 條件分組關系 {@code Condition.Type}
	private Condition.Type type;
	
	/**
	 * Starts as an AND group holding an empty Vector, so the list is never null unless setRuleList
	 * replaces it.
	 */
	public ConditionRuleGroup(){
		this.conditionType = "and";
		this.type = Condition.Type.AND;
		this.ruleList = new Vector<>();
	}

	/**
	 * The key is stored unchanged and the enum is looked up from it, so both fields describe the
	 * same relation.
	 */
	public ConditionRuleGroup(String conditionType){
		this.conditionType = conditionType;
		this.type = Condition.Type.getByTypeKey(conditionType);
		this.ruleList = new Vector<>();
	}
	
	/**
	 * The enum sets the stored key, and a null type throws NullPointerException at getTypeKey.
	 */
	public ConditionRuleGroup(Condition.Type type){
		this.conditionType = type.getTypeKey();
		this.type = type;
		this.ruleList = new Vector<>();
	}
	
	/*
	 * 獲取條件數量
	 */
	public int size(){
		return ruleList.size();
	}
	
	/*
	 * 判斷關聯是否爲空
	 */
	public boolean isEmpty(){
		return ruleList.isEmpty();
	}
	
	/**
	 * 獲取條件規則列表，可能包含條件規則和條件規則分組
	 * @return 條件規則列表，可能包含條件規則和條件規則分組
	 */
	public List<Object> getRuleList() {
		// Returns the live list, not a copy. Changes made through it alter this group directly and
		// bypass the duplicate check, value checks and AND-first ordering that addRule and
		// addRuleGroup apply.
		return ruleList;
	}

	/**
	 * 設置條件規則列表，可能包含條件規則和條件規則分組
	 * @param ruleList 條件規則列表，可能包含條件規則和條件規則分組
	 */
	public void setRuleList(List<Object> ruleList) {
		// The list is kept by reference, and a null list makes size, isEmpty and both render
		// methods throw NullPointerException.
		this.ruleList = ruleList;
	}

	/**
	 * 獲取條件關係類型（AND、OR） （該屬性即將過時，不建議使用）
	 * @return 條件關係類型（AND、OR）
	 */
	@Deprecated
	public String getConditionType() {
		return conditionType;
	}

	/**
	 * 設置條件關係類型（AND、OR） （該屬性即將過時，不建議使用）
	 * @param conditionType 條件關係類型（AND、OR）
	 */
	@Deprecated
	public void setConditionType(String conditionType) {
		this.conditionType = conditionType;
		// Looks the enum up again from the new key so getType stays in step with the deprecated
		// key.
		this.type = Condition.Type.getByTypeKey(conditionType);
	}

	/**
	 * 獲取條件關係類型
	 * 
	 * @return 條件關係類型
	 */
	public Condition.Type getType() {
		return type;
	}

	/**
	 * 設置條件關係類型
	 * 
	 * @param type 條件關係類型
	 */
	public void setType(Condition.Type type) {
		this.type = type;
		// type must not be null, since its key is read to keep the deprecated string in step.
		this.conditionType = type.getTypeKey();
	}

	/*
	 * 判斷關聯列表中是否包含了conditionRule
	 */
	public boolean contains(ConditionRule conditionRule) {
		// Only direct ConditionRule members are checked, with equalsIgnoreType, so a rule that
		// differs only in its AND/OR type counts as present; rules inside nested groups are not
		// searched.
		for (Object obj : ruleList) {
			if (obj instanceof ConditionRule) {
				ConditionRule originalRule = (ConditionRule) obj;
				if (originalRule.equalsIgnoreType(conditionRule)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/*
	 * 判斷關聯列表中是否包含了conditionRuleGroup
	 */
	public boolean contains(ConditionRuleGroup conditionRuleGroup){
		// Only direct nested groups are checked, with equalsIgnoreType, so a group that differs
		// only in its own AND/OR type counts as present.
		for(Object obj : ruleList){
			if(obj instanceof ConditionRuleGroup){
				ConditionRuleGroup originalRuleGroup = (ConditionRuleGroup)obj;
				if(originalRuleGroup.equalsIgnoreType(conditionRuleGroup)){
					return true;
				}
			}
		}
		return false;
	}
	
	/*
	 *比較兩個條件關聯組合是否一致 
	 */
	@Override
	public boolean equals(Object obj){
		// Two groups are equal when they hold the same members in any order and have the same
		// type; anything that is not a ConditionRuleGroup, including null, is unequal.
		if(this == obj){
			return true;
		}
		if(obj instanceof ConditionRuleGroup){
			ConditionRuleGroup originalRuleGroup = (ConditionRuleGroup)obj;
			if(!equalsIgnoreType(originalRuleGroup)){
				return false;
			}else if(this.type != originalRuleGroup.type){
				return false;
			}
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 比較兩個關聯條件組合除了條件關聯外（AND or OR）是否相等，
	 * 不同的是該方法不考慮關聯條件的排列順序
	 * @param originalRuleGroup 關聯條件組合
	 * @return true：邏輯上相等（不管條件類型是否一致）;false：邏輯上不相等（不管條件類型是否一致）
	 */
	public boolean equalsIgnoreType(ConditionRuleGroup originalRuleGroup) {
		if(this == originalRuleGroup){
			return true;
		}
		if(originalRuleGroup == null){
			return false;
		}
		// 首先比較關聯數量
		if(this.size() != originalRuleGroup.size()){
			return false;
		}
		// 不考慮排列順序，比較關聯中規則是否一致
		int equalTimes = 0;
		// For each member of this group, counts how many members of the other group it equals.
		// Rules use ConditionRule.equals and nested groups use equals, which includes their type.
		// Example: this [A, B] against other [B, A] gives one match each, so equalTimes is 2,
		// equal to size 2, and the result is true. Members that are neither rules nor groups add
		// no matches.
		for(Object currentObj : this.ruleList){
			if(currentObj instanceof ConditionRule){
				ConditionRule cr = (ConditionRule)currentObj;
				for (Object originalObj : originalRuleGroup.ruleList) {
					if(cr.equals(originalObj)){
						equalTimes++;
					}
				}
			}else if(currentObj instanceof ConditionRuleGroup){
				ConditionRuleGroup crg = (ConditionRuleGroup)currentObj;
				for (Object originalObj : originalRuleGroup.ruleList) {
					if(crg.equals(originalObj)){
						equalTimes++;
					}
				}
			}
		}
		// The result is true only when the match count equals this group's size; the sizes were
		// already found equal above.
		if(equalTimes == this.size()){
			return true;
		}
		return false;
	}

	/**
	 * 批量追加條件規則。添加規則時候會根據當前分組類型自動匹配where子句中前後關系
	 * @param conditionRules 條件規則
	 * @return 當前條件規則分組（ConditionRuleGroup）
	 */
	public ConditionRuleGroup addRule(ConditionRule... conditionRules){
		for (ConditionRule conditionRule : conditionRules) {
			if(conditionRule != null){
				// A rule equal to an existing member apart from its AND/OR type is skipped without
				// error. If a check below throws, rules added earlier in the same call stay in the
				// list.
				if(!contains(conditionRule)){
					// 如果條件中指定的值是一個表達式，則只能用於（IN、NOT IN）
					if((conditionRule.getConditionValue() instanceof Expression) && (conditionRule.getMode() != Condition.Mode.IN && conditionRule.getMode() != Condition.Mode.NOT_IN)){
						obnotorLogger.error(ObnotorException.detailMessage("子查詢返回的值不止一個。當子查詢跟隨在 =、!=、<、<=、>、>= between like之後，" + "或子查詢用作表達式時，這種情況是不允許的", conditionRule));
						throw new RuntimeException(ObnotorException.detailMessage("子查詢返回的值不止一個。當子查詢跟隨在 =、!=、<、<=、>、>= between like之後，" + "或子查詢用作表達式時，這種情況是不允許的", conditionRule));
					}
					// 當指定條件值爲數組或者集合的時候只能用於（IN、NOT IN、BETWEEN、NOT BETWEEN）
					if(conditionRule.getConditionValue() != null && (conditionRule.getConditionValue().getClass().isArray() || conditionRule.getConditionValue() instanceof Collection)){
						// A null value passes this check because of the null test. Arrays and
						// collections carry several values, so only the IN, NOT IN, BETWEEN and
						// NOT BETWEEN modes accept them.
						if((conditionRule.getMode() != Condition.Mode.IN && conditionRule.getMode() != Condition.Mode.NOT_IN)
								&& (conditionRule.getMode() != Condition.Mode.BETWEEN && conditionRule.getMode() != Condition.Mode.NOT_BETWEEN)){
							obnotorLogger.error(ObnotorException.detailMessage("當明確條件查詢時，指定條件數值為數量不定的數組或集合，這種情況是不允許的", conditionRule));
							throw new RuntimeException(ObnotorException.detailMessage("當明確條件查詢時，指定條件數值為數量不定的數組或集合，這種情況是不允許的", conditionRule));
						}
					}
					// 當採用模糊匹配時，必須採用明確的查詢字符串表達方式
					if(!(conditionRule.getConditionValue() instanceof String)
							&& !(conditionRule.getConditionValue() instanceof StringBuilder)
							&& !(conditionRule.getConditionValue() instanceof StringBuilder)
							&& !(conditionRule.getConditionValue() instanceof ObnotorString)){
						// MATCH and NOT MATCH need a String, StringBuilder or ObnotorString
						// value. Any other value type, including null, is rejected.
						if(conditionRule.getMode() == Condition.Mode.MATCH || conditionRule.getMode() == Condition.Mode.NOT_MATCH){
							obnotorLogger.error(ObnotorException.detailMessage("當明采用模糊匹配表達式作為條件時候，必須采用明確的查詢字符串表達方式", conditionRule));
							throw new RuntimeException(ObnotorException.detailMessage("當明采用模糊匹配表達式作為條件時候，必須采用明確的查詢字符串表達方式", conditionRule));
						}
					}
					// AND rules go to the front and all other rules to the end, so parseString
					// writes the AND rules before the OR rules. Example: adding A (AND), B (OR)
					// and C (AND) in one call leaves the list as [C, A, B].
					if(conditionRule.getType() == Condition.Type.AND){
						ruleList.add(0, conditionRule);
					}else{
						ruleList.add(conditionRule);
					}
				}
			}
		}
		return this;
	}
	
	/**
	 * 批量追加條件規則分組。添加分組時候會根據當前分組類型自動匹配where子句中前後關系
	 * @param conditionRuleGroups 條件規則分組
	 * @return 當前條件規則分組（ConditionRuleGroup）
	 */
	public ConditionRuleGroup addRuleGroup(ConditionRuleGroup... conditionRuleGroups){
		// Groups get no value checks. Null entries and groups equal to an existing member apart
		// from their type are skipped, and AND groups go to the front as in addRule.
		for (ConditionRuleGroup conditionRuleGroup : conditionRuleGroups) {
			if(conditionRuleGroup != null){
				if(!contains(conditionRuleGroup)){
					if(conditionRuleGroup.getType() == Condition.Type.AND){
						ruleList.add(0, conditionRuleGroup);
					}else{
						ruleList.add(conditionRuleGroup);
					}
				}
			}
		}
		return this;
	}
	
	/**
	 * 批量移除條件規則。
	 * @param conditionRules 條件規則
	 * @return 當前條件規則分組（ConditionRuleGroup）
	 */
	public ConditionRuleGroup removeRule(ConditionRule... conditionRules){
		for(ConditionRule conditionRule : conditionRules){
			// Removal uses full equals, which includes the type, unlike the equalsIgnoreType check
			// addRule uses. Every matching member is removed, not just the first, and a null
			// argument throws NullPointerException once the list has members.
			ruleList.removeIf(obj -> conditionRule.equals(obj));
		}
		return this;
	}
	
	/**
	 * 批量移除條件規則分組。
	 * @param conditionRuleGroups 條件規則分組
	 * @return 當前條件規則分組（ConditionRuleGroup）
	 */
	public ConditionRuleGroup removeRuleGroup(ConditionRuleGroup... conditionRuleGroups){
		for(ConditionRuleGroup conditionRuleGroup : conditionRuleGroups){
			// Removes nested groups the same way, by full equals, taking out each equal group.
			ruleList.removeIf(obj -> conditionRuleGroup.equals(obj));
		}
		return this;
	}
	
	/**
	 * 清空條件規則列表
	 * @return 當前條件規則分組（ConditionRuleGroup）
	 */
	public ConditionRuleGroup clearRule(){
		ruleList.clear();
		return this;
	}
	
	@Override
	public String toString() {
		// 當前SQL中不存在別名時候使用
		return parseString("");
	}

	/**
	 * @param tableAlias 别名名称
	 */
	public String toString(String tableAlias) {
		// The alias and a dot form the prefix, so toString("u") qualifies columns with u. in
		// front; a null alias gives the prefix null. instead.
		return parseString(tableAlias + ".");
	}

	/**
	 * Renders each member with the prefix and joins the results. From the second kept member on,
	 * each is preceded by its own type, so the first member's type is never written. Example:
	 * members X (AND) and Y (OR) give (X OR Y), with OR spelled by Type.toString.
	 */
	protected String parseString(String prefix) {
		if (isEmpty()) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (Object obj : ruleList) {
			String tempStr = null;
			Condition.Type type = null;
			if (obj instanceof ConditionRule) {
				ConditionRule cr = (ConditionRule) obj;
				type = cr.getType();
				tempStr = cr.parseString(prefix);
			} else if (obj instanceof ConditionRuleGroup) {
				ConditionRuleGroup crg = (ConditionRuleGroup) obj;
				type = crg.getType();
				tempStr = crg.parseString(prefix);
			}
			// Members that render empty or have no type are left out, so they add no stray
			// connector.
			if(tempStr == null || tempStr.length() == 0 || type == null){
				continue;
			}
			builder.append(builder.length() > 0 ? (" " + type.toString() + " " + tempStr) : tempStr);
		}
		if (0 == builder.length()) {
			return "";
		}
		// The parentheses keep this group's members together when the text is joined into a parent
		// group with a different connector.
		builder.insert(0, "(");
		builder.insert(builder.length(), ")");
		return builder.toString();
	}

	public PreparedSQL toPreparedSQL() {
		return parsePreparedSQL("");
	}

	public PreparedSQL toPreparedSQL(String tableAlias) {
		return parsePreparedSQL(tableAlias + ".");
	}

	/**
	 * Works like parseString, but also appends each non-empty member's column maps in list order,
	 * so the maps follow the same order as the SQL fragments they belong to.
	 */
	protected PreparedSQL parsePreparedSQL(String prefix) {
		PreparedSQL preparedSQL = new PreparedSQL();
		if (isEmpty()) {
			return preparedSQL;
		}
		Condition.Type currentType = null;
		StringBuilder builder = new StringBuilder();
		for(Object obj : ruleList){
			PreparedSQL ps = null;
			if(obj instanceof ConditionRule){
				ConditionRule cr = (ConditionRule)obj;
				ps = cr.parsePreparedSQL(prefix);
				if(ps == null || ps.isEmpty()){
					continue;
				}
				currentType = cr.getType();
				preparedSQL.getColumnMaps().addAll(ps.getColumnMaps());
			}else if(obj instanceof ConditionRuleGroup){
				ConditionRuleGroup crg = (ConditionRuleGroup)obj;
				ps = crg.parsePreparedSQL(prefix);
				if(ps == null || ps.isEmpty()){
					continue;
				}
				currentType = crg.getType();
				preparedSQL.getColumnMaps().addAll(ps.getColumnMaps());
			}
			if (builder.length() > 0) {
				builder.append(" ");
				builder.append(currentType);
				builder.append(" ");
			}
			if (ps != null) {
				builder.append(ps.getSqlExpression());
			}
		}
		// When no member produced SQL, a fresh empty PreparedSQL is returned instead of an empty
		// pair of parentheses.
		if (0 == builder.length()) {
			return new PreparedSQL();
		}
		builder.insert(0, "(");
		builder.insert(builder.length(), ")");
		preparedSQL.setSqlExpression(builder.toString());
		return preparedSQL;
	}

	@Override
	public ConditionRuleGroup clone() {
		// The copy shares the member objects with this group. It also takes this group's type.
		ConditionRuleGroup conditionRuleGroup = new ConditionRuleGroup();
		conditionRuleGroup.conditionType = this.conditionType;
		conditionRuleGroup.type = this.type;
		// addAll copies the member references into the copy's own new Vector, so adding or
		// removing members on one group leaves the other group's list unchanged.
		conditionRuleGroup.getRuleList().addAll(this.getRuleList());
	    return conditionRuleGroup;
	}

}
