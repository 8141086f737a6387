/*
 * Holds an ordered list of sort rules and renders them as an SQL order by clause. Rules come in
 * through the constructors or addRule. addRule drops a null column or type and skips a rule whose
 * column matches an existing one, ignoring case, with the same direction. contains, removeRule and
 * equals rely on that same column-and-Type match. Each OrdinalRule keeps a Type and a deprecated
 * lower-case string in step, and parseString reads only the Type, giving the clause with or
 * without a table alias prefix, or an empty string when no rule is usable.
 */
package obnotor.jdbc.sql;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import obnotor.Obnotor;

public class Ordinal extends Obnotor implements Serializable {

    private static final long serialVersionUID = 8688405687122724829L;

    // 查询规则列表
    private List<OrdinalRule> ruleList = new Vector<OrdinalRule>();

    @Deprecated public final static String ASC = "asc"; // 升序常量，推荐使用 Type.ASC 实例
    @Deprecated public final static String DESC = "desc";

    /**
     * Put in front of the first rule by parseString; every rule starts with its own space, so none
     * is needed after this text.
     */
    private final static String ORDER_BY = "order by";

    /**
     * 排序类型
     */
    public enum Type {
        // 升序
        ASC,
        // 降序
        DESC;

        /**
         * 转小写
         * @return 小写字符串
         */
        @Override
        public String toString() {
            // Lower-cases the constant name, so ASC prints as asc, the same text as the deprecated
            // string constants and the text written into the clause.
            return name().toLowerCase();
        }

        /**
         * 通过名称匹配对应的 Type 对象
         * @param typeName 类型字符串
         * @return Type 对象，如果没有则为 null
         */
        public static Type getByName(String typeName) {
            // Compares against the lower-case form ignoring case, so "DESC", "Desc" and "desc" all
            // give DESC, while null or any other text falls through to null.
            for (Type type : values()) {
                if (type.toString().equalsIgnoreCase(typeName)) {
                    return type;
                }
            }
            return null;
        }

    }

    /**
     * 构造函数
     */
    public Ordinal() {

    }

    /**
     * 构造函数
     * @param orderColumn 排序字段
     */
    public Ordinal(String orderColumn) {
        // OrdinalRule is an inner class, so new OrdinalRule() here binds to this Ordinal; from
        // outside it is created as ordinal.new OrdinalRule(). Unlike addRule, the constructors add
        // the rule without null or duplicate checks.
        OrdinalRule ordinalRule = new OrdinalRule();
        ordinalRule.setOrderColumn(orderColumn);
        ordinalRule.setType(Type.ASC);
        ruleList.add(ordinalRule);
    }

    @Deprecated
    public Ordinal(String orderColumn, String orderType) {
        // setOrderType maps the text through Type.getByName, so unknown text leaves the rule's
        // type null, yet the rule is still added.
        OrdinalRule ordinalRule = new OrdinalRule();
        ordinalRule.setOrderColumn(orderColumn);
        ordinalRule.setOrderType(orderType);
        ruleList.add(ordinalRule);
    }

    public Ordinal(String orderColumn, Type type) {
        OrdinalRule ordinalRule = new OrdinalRule();
        ordinalRule.setOrderColumn(orderColumn);
        ordinalRule.setType(type);
        ruleList.add(ordinalRule);
    }

    /**
     * 添加排序规则
     * @param orderColumn 排序字段
     * @return Ordinal 本對象
     */
    public Ordinal addRule(String orderColumn) {
        addRule(orderColumn, Type.ASC);
        return this;
    }

    @Deprecated
    public Ordinal addRule(String orderColumn, String orderType) {
        // Unknown text becomes a null Type, which the next overload rejects, so addRule("id",
        // "up") adds nothing and still returns this.
        return addRule(orderColumn, Type.getByName(orderType));
    }

    public Ordinal addRule(String orderColumn, Type type) {
        // A null column or type is ignored without error, and a column already present with the
        // same direction is not added again: "ID" asc after "id" asc is a duplicate, while "id"
        // desc is kept as a second rule.
        if (orderColumn != null && type != null) {
            if (!contains(orderColumn, type)) {
                ruleList.add(new OrdinalRule(orderColumn, type));
            }
        }
        return this;
    }

    /**
     * 添加排序規則
     * @param ordinalRules 序規則對象，OrdinalRule 實例, 可以為多個
     * @return Ordinal 本對象
     */
    public Ordinal addRule(OrdinalRule ... ordinalRules) {
        // Tests the deprecated string field for null but checks duplicates by Type through
        // contains; the given instance itself is stored, not a copy.
        for (OrdinalRule ordinalRule : ordinalRules) {
            if (ordinalRule != null && ordinalRule.getOrderColumn() != null && ordinalRule.getOrderType() != null) {
                if (!contains(ordinalRule)) {
                    ruleList.add(ordinalRule);
                }
            }
        }
        return this;
    }

    /**
     * 是否存在某規則
     * @param orderColumn 排序字段
     * @param orderType 排序順序
     * @return true 存在，false 不存在
     */
    @Deprecated
    public boolean contains(String orderColumn, String orderType) {
        return contains(orderColumn, Type.getByName(orderType));
    }

    public boolean contains(String orderColumn, Type type) {
        for (OrdinalRule ordinalRule : ruleList) {
            // Column names are compared ignoring case, directions by enum identity; a stored rule
            // with a null column would throw here.
            if (ordinalRule.orderColumn.equalsIgnoreCase(orderColumn) && ordinalRule.type == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否已存在当前规则对象
     * @param ordinalRule 排序规则对象
     * @return true 存在，false 不存在
     */
    public boolean contains(OrdinalRule ordinalRule) {
        return contains(ordinalRule.getOrderColumn(), ordinalRule.getType());
    }

    /**
     * 排序规则长度
     * @return int 排序规则列表长度
     */
    public int size() {
        return ruleList.size();
    }

    /**
     * 排序规则列表是否为空
     * @return true 为空，false 有数据
     */
    public boolean isEmpty() {
        return ruleList.isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof Ordinal) {
            Ordinal originalOrdinal = (Ordinal) obj;
            // Counts every matching pair across both lists; since addRule keeps out duplicates,
            // each rule usually matches at most one on the other side, so order is ignored: {id
            // asc, name desc} and {name desc, id asc} give 2 matches with both sizes 2 and are
            // equal.
            int equalTimes = 0;
            for (OrdinalRule currentRule : ruleList) {
                for (OrdinalRule originalRule : originalOrdinal.ruleList) {
                    if (currentRule.equals(originalRule)) {
                        equalTimes++;
                    }
                }
            }
            // 两个 Ordinal 对象间每个规则都相互匹配上，就判定两个 Ordinal 一样
            if (equalTimes == this.size() && this.size() == originalOrdinal.size()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 移除排序规则
     * @param ordinalRules 排序规则对象，OrdinalRule 实例，可以为多个
     * @return Ordinal 本對象
     */
    public Ordinal removeRule(OrdinalRule ... ordinalRules) {
        for (OrdinalRule ordinalRule : ordinalRules) {
            if (contains(ordinalRule)) {
                // Vector.remove uses OrdinalRule.equals, so a different rule object with the same
                // column in any case and the same Type removes the stored one; only the first
                // match goes.
                ruleList.remove(ordinalRule);
            }
        }
        return this;
    }

    /**
     * 清空排序字段
     * @return Ordinal 本對象
     */
    public Ordinal clearRule() {
        ruleList.clear();
        return this;
    }

    //////////////////////////////////////////
    ////////     SETTER & GETTER      ////////
    //////////////////////////////////////////

    public List<OrdinalRule> getRuleList() {
        // Returns the live list, so additions made through it skip the null and duplicate checks
        // of addRule.
        return ruleList;
    }

    public void setRuleList(List<OrdinalRule> ruleList) {
        // Stores the given list reference as is, so later changes the caller makes to that list
        // show up here.
        this.ruleList = ruleList;
    }

    //////////////////////////////////////////
    ////////           INNER CLASS         ///////
    //////////////////////////////////////////

    /**
     * OrdinalRule 排序规则对象
     */
    public class OrdinalRule extends Obnotor implements Serializable {

        private static final long serialVersionUID = 8483495050077362636L;

        // 排序字段
        protected String orderColumn;
        // 排序类型
        @Deprecated protected String orderType = Ordinal.ASC;
        /**
         * A rule built from a column only sorts ascending, with orderType starting as asc; the
         * constructors and setters keep the two fields in step.
         */
        protected Type type = Type.ASC;

        /**
         * 构造函数
         */
        public OrdinalRule() {

        }

        /**
         * 构造函数
         * @param orderColumn 排序字段
         */
        public OrdinalRule(String orderColumn) {
            this.orderColumn = orderColumn;
        }

        /**
         * 构造函数
         * @param orderColumn 排序字段
         * @param orderType 排序类型
         */
        @Deprecated public OrdinalRule(String orderColumn, String orderType) {
            this.orderColumn = orderColumn;
            this.orderType = orderType;
            // Unknown text leaves type null while orderType keeps the given text.
            this.type = Type.getByName(orderType);
        }

        public OrdinalRule(String orderColumn, Type type) {
            this.orderColumn = orderColumn;
            this.type = type;
            // type must be non-null here, because toString is called on it to fill orderType.
            this.orderType = type.toString();
        }

        /**
         * 对象克隆
         * @return OrdinalRule 克隆后的排序规则对象
         */
        @Override
        public OrdinalRule clone() {
            // The copy is tied to the same enclosing Ordinal, and its orderType is derived again
            // from type.
            return new OrdinalRule(this.orderColumn, this.type);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj instanceof OrdinalRule) {
                OrdinalRule rule = (OrdinalRule) obj;
                // Expects the other rule's column to be non-null; the deprecated orderType text
                // plays no part in the match.
                if (rule.getOrderColumn().equalsIgnoreCase(this.getOrderColumn()) &&
                    rule.getType() == this.getType()) {
                    return true;
                }
            }
            return false;
        }

        //////////////////////////////////////////
        ////////     SETTER & GETTER      ////////
        //////////////////////////////////////////

        public String getOrderColumn() {
            return orderColumn;
        }

        public void setOrderColumn(String orderColumn) {
            this.orderColumn = orderColumn;
        }

        @Deprecated
        public String getOrderType() {
            return orderType;
        }

        @Deprecated
        public void setOrderType(String orderType) {
            this.orderType = orderType;
            // Keeps type in step with the text; unknown text sets type to null.
            this.type = Type.getByName(orderType);
        }

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
            // Keeps the deprecated text in step with the Type.
            this.orderType = type.toString();
        }
    }

    /**
     * 对象转字符串
     * @return String 拼接好的字符串
     */
    @Override
    public String toString() {
        return parseString("");
    }

    /**
     * 对象转字符串，并带上表别名
     * @param tableAlias 当前查询操作（select、update、delete）中的表别名标识
     * @return String 拼接好的字符串
     */
    public String toString(String tableAlias) {
        // With alias "t" every column is written as t.column; toString() passes an empty prefix
        // instead.
        return parseString(tableAlias + ".");
    }

    /**
     * 解析各对象拼接成 Ordinal 字符串
     * @param columnPrefix Ordinal 字段名前缀
     * @return String 拼接好的字符串
     */
    private String parseString(String columnPrefix) {
        if (ruleList.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Ordinal.OrdinalRule ordinalRule : ruleList) {
            // Rules that Obnotor.isNull flags by column or Type are skipped, so the builder can
            // stay empty even when ruleList is not.
            if (!Obnotor.isNull(ordinalRule.getOrderColumn()) && !Obnotor.isNull(ordinalRule.getType())) {
                builder.append(" ");
                // Each rule adds " prefix+column direction," so rules id ASC and name DESC with
                // alias t build " t.id asc, t.name desc,".
                builder.append(columnPrefix).append(ordinalRule.getOrderColumn()).append(" ").append(ordinalRule.getType());
                builder.append(",");
            }
        }
        if (builder.length() == 0) {
            return "";
        }
        // Drops the comma after the last rule, turning " t.id asc, t.name desc," into " t.id asc,
        // t.name desc", and the insert then gives "order by t.id asc, t.name desc".
        builder.delete(builder.length() - ",".length(), builder.length());
        builder.insert(0, ORDER_BY);

        return builder.toString();
    }

    /**
     * 对象克隆
     * @return Ordinal 克隆后的排序对象
     */
    @Override
    public Ordinal clone() {
        Ordinal ordinal = new Ordinal();
        // Copies references, so the clone has its own list but shares the OrdinalRule objects:
        // changing a rule's column through one is seen by the other, while adding or removing
        // rules is not.
        ordinal.getRuleList().addAll(this.ruleList);
        return ordinal;
    }

}
