/*
 * Evaluates a rule's criteria string with a recursive-descent parser and applies the outcome to
 * fields and buttons. executeRules walks the targets listed on a condition field's rule, calls
 * isMet for each criteria of each task on a target, and sets hidden, disabled or a new value.
 * isMet creates one executor per criteria; its text, form and row are fixed and pos is the only
 * state, moved forward by consume and skipSpaces as parseOr, parseAnd, parseUnary, parseComparison
 * and parseOperand descend. Operands resolve to a String, Boolean, List of choice keys or null,
 * which truth and compare reduce to booleans.
 */
package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.model.components.form.model.ZCRecord;
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies form rules on the device. A rule's criteria is an expression over field link names:
 * comparisons (==, !=, <, >, <=, >=) of fields, quoted strings, numbers and null, joined with
 * &&, || and ! and grouped with parentheses; field.contains("x"), startsWith and endsWith; and
 * "Name.part" for a part of a NAME or ADDRESS field. A multi-choice field equals a value when that
 * value is selected.
 */
final class ZCRuleExecutor {

    /**
     * The criteria being parsed, the form used to look up fields not found in row, and the subform
     * row or null for the main form.
     */
    private final String text;
    private final ZCForm form;
    private final ZCRecord row;
    /**
     * Index of the next unread character of text; every parse step only moves it forward.
     */
    private int pos;

    private ZCRuleExecutor(String text, ZCForm form, ZCRecord row) {
        this.text = text;
        this.form = form;
        this.row = row;
    }

    /** Runs the tasks on the fields and buttons that the rules conditioned on one field act on. */
    static void executeRules(ZCRule conditionRule, ZCForm form, ZCRecord row) {
        // Iterates a copy of the target list so that a change to it during the loop does not break
        // iteration.
        for (ZCField taskField : new ArrayList<>(conditionRule.getTaskFields())) {
            ZCRule rule = taskField.getFieldRule();
            if (rule == null) {
                continue;
            }
            // A value in the row means the target sits in a subform row, so hidden and disabled
            // are set for that row only instead of on the field.
            ZCRecordValue rowValue = row == null ? null : row.getRecordValue(taskField.getFieldName());
            for (int taskType : rule.getTaskTypes()) {
                for (TaskCriteria criteria : rule.getTaskCriteriaList(taskType)) {
                    // Each criteria of a type is applied in turn and overwrites the previous
                    // result, so with two SHOW criteria the last one decides.
                    boolean met = isMet(criteria, form, row);
                    if (taskType == ZCRule.TASK_SHOW || taskType == ZCRule.TASK_HIDE) {
                        // SHOW hides when the criteria is not met and HIDE hides when it is; e.g.
                        // a SHOW task with met false gives hidden true.
                        boolean hidden = taskType == ZCRule.TASK_SHOW ? !met : met;
                        if (rowValue != null) {
                            rowValue.setSubformFieldHiddenForRow(hidden);
                        } else {
                            taskField.setHidden(hidden);
                        }
                    } else if (taskType == ZCRule.TASK_ENABLE || taskType == ZCRule.TASK_DISABLE) {
                        boolean disabled = taskType == ZCRule.TASK_ENABLE ? !met : met;
                        if (rowValue != null) {
                            rowValue.setSubformFieldDisabledForRow(disabled);
                        } else {
                            taskField.setDisabled(disabled);
                        }
                    } else if (taskType == ZCRule.TASK_SET_VALUE && met) {
                        // Set-value acts only when met and leaves the value alone otherwise; the
                        // new text comes from the criteria's map keyed by the target's field name,
                        // and nothing happens if either the value or the text is missing.
                        ZCRecordValue value = rowValue != null ? rowValue : taskField.getRecordValue();
                        String newValue = criteria.getSetValuesHashMap().get(taskField.getFieldName());
                        if (value != null && newValue != null) {
                            setValue(taskField, value, newValue);
                        }
                    }
                }
            }
        }
        // Buttons have no per-row state, so only hidden and disabled are applied; other task types
        // are ignored for them.
        for (ZCButton button : conditionRule.getTaskButtons()) {
            ZCRule rule = button.getButtonRule();
            if (rule == null) {
                continue;
            }
            for (int taskType : rule.getTaskTypes()) {
                for (TaskCriteria criteria : rule.getTaskCriteriaList(taskType)) {
                    boolean met = isMet(criteria, form, row);
                    if (taskType == ZCRule.TASK_SHOW || taskType == ZCRule.TASK_HIDE) {
                        button.setHidden(taskType == ZCRule.TASK_SHOW ? !met : met);
                    } else if (taskType == ZCRule.TASK_ENABLE || taskType == ZCRule.TASK_DISABLE) {
                        button.setDisabled(taskType == ZCRule.TASK_ENABLE ? !met : met);
                    }
                }
            }
        }
    }

    /**
     * Returns true without parsing for an all-records task or a blank condition.
     */
    static boolean isMet(TaskCriteria criteria, ZCForm form, ZCRecord row) {
        String condition = criteria.getCondition();
        if (criteria.isAllRecordTask() || condition == null || condition.trim().isEmpty()) {
            return true;
        }
        try {
            ZCRuleExecutor parser = new ZCRuleExecutor(condition, form, row);
            // The whole text must be consumed: trailing characters after a complete expression,
            // such as an extra ')', make the result false.
            boolean result = truth(parser.parseOr());
            parser.skipSpaces();
            return parser.pos >= parser.text.length() && result;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static void setValue(ZCField field, ZCRecordValue value, String newValue) {
        ZCFieldType type = field.getType();
        // Choice types store ZCChoice objects rather than text; e.g. "A, ,B" on a multi-choice
        // field selects A and B, the blank piece being skipped.
        if (ZCFieldType.isSingleChoiceField(type)) {
            value.setChoiceValue(findChoice(value, newValue));
        } else if (ZCFieldType.isMultiChoiceField(type)) {
            List<ZCChoice> selected = new ArrayList<>();
            for (String key : newValue.split(",")) {
                if (!key.trim().isEmpty()) {
                    selected.add(findChoice(value, key.trim()));
                }
            }
            value.setChoiceValues(selected);
        } else {
            value.setValue(newValue);
        }
    }

    private static ZCChoice findChoice(ZCRecordValue value, String key) {
        for (ZCChoice choice : value.getChoices()) {
            if (key.equals(choice.getKey())) {
                return choice;
            }
        }
        // A key not among the field's choices becomes a new choice whose key and value are both
        // that key.
        return new ZCChoice(key, key);
    }

    /**
     * A Boolean counts as itself and a List is true when non-empty; anything else is true unless
     * null, empty or the text "false", so "0" is true.
     */
    private static boolean truth(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof List) {
            return !((List<?>) value).isEmpty();
        }
        return value != null && !value.toString().isEmpty() && !"false".equals(value.toString());
    }

    private Object parseOr() {
        Object left = parseAnd();
        // Both sides are parsed before combining, with no short-circuit: an unknown field on the
        // right still makes the criteria unmet even when the left is true.
        while (consume("||")) {
            Object right = parseAnd();
            left = truth(left) || truth(right);
        }
        return left;
    }

    /**
     * Called from parseOr, so && binds tighter than ||: a || b && c is read as a || (b && c).
     */
    private Object parseAnd() {
        Object left = parseUnary();
        while (consume("&&")) {
            Object right = parseUnary();
            left = truth(left) && truth(right);
        }
        return left;
    }

    private Object parseUnary() {
        skipSpaces();
        // A '!' that starts '!=' belongs to a comparison and is left for parseComparison.
        if (peek('!') && !text.startsWith("!=", pos)) {
            pos++;
            return !truth(parseUnary());
        }
        return parseComparison();
    }

    private Object parseComparison() {
        Object left = parseOperand();
        // Two-character operators are tried first so that "<=" is not read as "<" followed by "=".
        // Only one comparison is taken, so in a == b == c the second == is left unread and isMet
        // returns false.
        String[] operators = {"==", "!=", "<=", ">=", "<", ">"};
        for (String operator : operators) {
            if (consume(operator)) {
                return compare(left, operator, parseOperand());
            }
        }
        return left;
    }

    private Object parseOperand() {
        skipSpaces();
        if (pos >= text.length()) {
            throw new IllegalArgumentException("Unexpected end of criteria");
        }
        char c = text.charAt(pos);
        Object value;
        // A parenthesised group restarts at the lowest precedence.
        if (c == '(') {
            pos++;
            value = parseOr();
            if (!consume(")")) {
                throw new IllegalArgumentException("Missing )");
            }
        } else if (c == '"' || c == '\'') {
            // A string ends at the next matching quote and no escapes are read; the quotes are not
            // part of the value.
            int end = text.indexOf(c, pos + 1);
            if (end < 0) {
                throw new IllegalArgumentException("Unclosed string");
            }
            value = text.substring(pos + 1, end);
            pos = end + 1;
        } else {
            int start = pos;
            // A bare token takes letters, digits, underscores, a leading minus and dots, but stops
            // at a dot that starts .contains(, .startsWith( or .endsWith(; so Name.first_name
            // stays one token while City.contains("x") splits before the method.
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'
                    || text.charAt(pos) == '-' && pos == start || text.charAt(pos) == '.'
                    && !text.startsWith(".contains(", pos) && !text.startsWith(".startsWith(", pos)
                    && !text.startsWith(".endsWith(", pos))) {
                pos++;
            }
            String token = text.substring(start, pos);
            if (token.isEmpty()) {
                throw new IllegalArgumentException("Unexpected " + c);
            }
            value = resolve(token);
        }
        // A method call may follow any operand, and its argument is a full expression turned into
        // text with String.valueOf, so a null argument becomes "null".
        String[] methods = {".contains(", ".startsWith(", ".endsWith("};
        for (String method : methods) {
            if (consume(method)) {
                Object argument = parseOr();
                if (!consume(")")) {
                    throw new IllegalArgumentException("Missing )");
                }
                String arg = String.valueOf(argument);
                // On a multi-choice list every method tests whether some key equals the argument;
                // e.g. Colors.startsWith("R") is true only if a key is exactly R.
                if (value instanceof List) {
                    return ((List<?>) value).contains(arg);
                }
                // A null operand is searched as an empty string, so its contains("") is true and
                // any non-empty argument gives false.
                String string = value == null ? "" : value.toString();
                if (method.equals(".contains(")) {
                    return string.contains(arg);
                }
                return method.equals(".startsWith(") ? string.startsWith(arg) : string.endsWith(arg);
            }
        }
        return value;
    }

    private Object resolve(String token) {
        if ("null".equals(token)) {
            return null;
        }
        if ("true".equals(token) || "false".equals(token)) {
            return Boolean.valueOf(token);
        }
        // Numeric literals stay strings; compare decides later whether to treat them as numbers.
        if (token.matches("-?\\d+(\\.\\d+)?")) {
            return token;
        }
        String fieldName = token;
        String part = null;
        int dot = token.indexOf('.');
        // Split at the first dot only when it is not the first character; the part after it is
        // matched against sub-field label names.
        if (dot > 0) {
            fieldName = token.substring(0, dot);
            part = token.substring(dot + 1);
        }
        ZCRecordValue value = row == null ? null : row.getRecordValue(fieldName);
        // A field found in the row wins; otherwise the form's field and its own record value are
        // used, and a name found in neither throws.
        ZCField field = value != null ? value.getField() : form == null ? null : form.getField(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Unknown field " + fieldName);
        }
        if (value == null) {
            value = field.getRecordValue();
        }
        if (value == null) {
            return null;
        }
        if (part != null) {
            return getPart(field, value, part);
        }
        ZCFieldType type = field.getType();
        if (ZCFieldType.isMultiChoiceField(type)) {
            List<String> keys = new ArrayList<>();
            for (ZCChoice choice : value.getChoiceValues()) {
                keys.add(choice.getKey());
            }
            return keys;
        }
        if (ZCFieldType.isSingleChoiceField(type)) {
            ZCChoice choice = value.getChoiceValue();
            // When the "other" choice is selected, the typed other text stands for the field's
            // value.
            if (choice != null && ZCRecordValue.allowOtherChoiceKey.equals(choice.getKey())) {
                return value.getOtherChoiceValue();
            }
            return choice == null ? null : choice.getKey();
        }
        // Decision check boxes compare by their stored value and other fields by display value;
        // empty text becomes null so that field == null matches an empty field.
        String display = type == ZCFieldType.DECISION_CHECK_BOX ? value.getValue() : value.getDisplayValue();
        return display == null || display.isEmpty() ? null : display;
    }

    private static String getPart(ZCField field, ZCRecordValue value, String part) {
        // Pairs each sub-field label of a NAME or ADDRESS field with its value; the first label
        // equal to part wins, and an unmatched part yields null.
        String[][] parts = {
                {field.getPrefixLabelName(), value.getPrefixValue()},
                {field.getFirstNameLabelName(), value.getFirstNameValue()},
                {field.getLastNameLabelName(), value.getLastNameValue()},
                {field.getSuffixLabelName(), value.getSuffixValue()},
                {field.getAddressLine1LabelName(), value.getAddressLine1Value()},
                {field.getAddressLine2LabelName(), value.getAddressLine2Value()},
                {field.getDistrictCityLabelName(), value.getDistrictCityValue()},
                {field.getStateProvinceLabelName(), value.getStateProvinceValue()},
                {field.getPostalCodeLabelName(), value.getPostalCodeValue()},
                {field.getCountryLabelName(), value.getCountryValue()},
        };
        for (String[] each : parts) {
            if (part.equals(each[0])) {
                return each[1] == null || each[1].isEmpty() ? null : each[1];
            }
        }
        return null;
    }

    private static boolean compare(Object left, String operator, Object right) {
        // With a list on either side, == means the other value is one of the keys and != the
        // reverse; a null other value tests for an empty list, and ordering operators give false.
        if (left instanceof List || right instanceof List) {
            List<?> list = (List<?>) (left instanceof List ? left : right);
            Object other = left instanceof List ? right : left;
            boolean contains = other == null ? list.isEmpty() : list.contains(String.valueOf(other));
            if (operator.equals("==")) {
                return contains;
            } else if (operator.equals("!=")) {
                return !contains;
            }
            return false;
        }
        // Null equals only null; ordering with a null side gives false.
        if (left == null || right == null) {
            boolean bothNull = left == right;
            if (operator.equals("==")) {
                return bothNull;
            } else if (operator.equals("!=")) {
                return !bothNull;
            }
            return false;
        }
        String l = left.toString();
        String r = right.toString();
        int order;
        try {
            // When both sides parse as numbers they compare as doubles, so "10" > "9" is true; if
            // either fails, String.compareTo is used, where "10" < "9a".
            order = Double.compare(Double.parseDouble(l), Double.parseDouble(r));
        } catch (NumberFormatException e) {
            order = l.compareTo(r);
        }
        switch (operator) {
            case "==":
                return order == 0;
            case "!=":
                return order != 0;
            case "<":
                return order < 0;
            case ">":
                return order > 0;
            case "<=":
                return order <= 0;
            // The default branch covers >=, the only operator left.
            default:
                return order >= 0;
        }
    }

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private boolean peek(char c) {
        return pos < text.length() && text.charAt(pos) == c;
    }

    /**
     * Skips leading spaces, then advances past token only when it matches; otherwise pos stays
     * just after the spaces.
     */
    private boolean consume(String token) {
        skipSpaces();
        if (text.startsWith(token, pos)) {
            pos += token.length();
            return true;
        }
        return false;
    }
}
