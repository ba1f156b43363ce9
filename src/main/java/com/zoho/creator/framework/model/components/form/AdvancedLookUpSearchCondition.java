package com.zoho.creator.framework.model.components.form;

/** Search operators of the advanced lookup search, with the operator text sent in criteria. */
public enum AdvancedLookUpSearchCondition {
    EQUAL("=="),
    NOT_EQUAL("!="),
    EMPTY("is empty"),
    NOT_EMPTY("is not empty"),
    CONTAINS("contains"),
    NOT_CONTAINS("not contains"),
    STARTS_WITH("starts with"),
    ENDS_WITH("ends with"),
    GREATER_THAN(">"),
    LESS_THAN("<"),
    GREATER_EQUAL(">="),
    LESS_EQUAL("<="),
    UNKNOWN("");

    private final String operator;

    AdvancedLookUpSearchCondition(String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }

    /** Unknown operator text gives UNKNOWN. */
    public static AdvancedLookUpSearchCondition getCondition(String operator) {
        for (AdvancedLookUpSearchCondition condition : values()) {
            if (condition != UNKNOWN && condition.operator.equalsIgnoreCase(operator)) {
                return condition;
            }
        }
        return UNKNOWN;
    }

    /** True for the operators that compare against a typed value, false for the emptiness checks. */
    public static boolean isSearchValueBasedCondition(AdvancedLookUpSearchCondition condition) {
        return condition != EMPTY && condition != NOT_EMPTY && condition != UNKNOWN;
    }
}
