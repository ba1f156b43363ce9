package com.zoho.creator.framework.model.components.form;

/**
 * Field types of a form. Each type has the integer code that the form meta JSON carries in its
 * "type" key; {@link #getFieldType(int)} maps a code back to its type.
 */
public enum ZCFieldType {
    UNKNOWN(-1),
    SINGLE_LINE(1),
    MULTI_LINE(2),
    EMAIL(3),
    RICH_TEXT(4),
    NUMBER(5),
    DECIMAL(6),
    PERCENTAGE(7),
    CURRENCY(8),
    DATE(9),
    DATE_TIME(10),
    TIME(11),
    DROPDOWN(12),
    RADIO(13),
    MULTISELECT(14),
    CHECKBOXES(15),
    DECISION_CHECK_BOX(16),
    URL(17),
    IMAGE(18),
    FILE_UPLOAD(19),
    AUDIO(20),
    VIDEO(21),
    SIGNATURE(22),
    NAME(23),
    ADDRESS(24),
    PHONE_NUMBER(25),
    FORMULA(26),
    SUB_FORM(27),
    SECTION(28),
    NOTES(29),
    USERS(30),
    USERS_MULTISELECT(31),
    EXTERNAL_FIELD(32),
    EXTERNAL_LINK(33),
    INTEGRATION(34),
    PASSWORD(35),
    AR_FIELD(36),
    AUTO_NUMBER(37),
    NEW_PICKLIST(38),
    NEW_RADIO(39),
    ZIA_OCR(40),
    ZIA_OBJECT_DETECTION(41),
    ZIA_KEYWORD_EXTRACTION(42),
    ZIA_SENTIMENT_ANALYSIS(43),
    ZIA_PREDICTION(44);

    /** "field_select_type" codes of a users field. */
    public static final int USERS_SELECT_DROPDOWN = 1;
    public static final int USERS_SELECT_RADIO = 2;
    public static final int USERS_SELECT_MULTISELECT = 3;
    public static final int USERS_SELECT_CHECKBOXES = 4;

    private final int typeCode;

    ZCFieldType(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getTypeCode() {
        return typeCode;
    }

    /** Unknown codes give UNKNOWN. */
    public static ZCFieldType getFieldType(int typeCode) {
        for (ZCFieldType type : values()) {
            if (type.typeCode == typeCode) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /** A users field with a multi-select or checkbox select type allows several users. */
    public static ZCFieldType getFieldTypeForUsersField(int selectType) {
        if (selectType == USERS_SELECT_MULTISELECT || selectType == USERS_SELECT_CHECKBOXES) {
            return USERS_MULTISELECT;
        }
        return USERS;
    }

    public static boolean isSingleChoiceField(ZCFieldType type) {
        return type == DROPDOWN || type == RADIO || type == NEW_PICKLIST || type == NEW_RADIO
                || type == USERS || type == EXTERNAL_FIELD || type == INTEGRATION;
    }

    public static boolean isMultiChoiceField(ZCFieldType type) {
        return type == MULTISELECT || type == CHECKBOXES || type == USERS_MULTISELECT;
    }

    public static boolean isChoiceField(ZCFieldType type) {
        return isSingleChoiceField(type) || isMultiChoiceField(type);
    }

    public static boolean isNumberField(ZCFieldType type) {
        return type == NUMBER || type == DECIMAL || type == PERCENTAGE || type == CURRENCY;
    }

    public static boolean isNumberFormattingSupported(ZCFieldType type) {
        return isNumberField(type);
    }

    /** Image and file upload fields, whose values are uploaded files. */
    public static boolean isPhotoField(ZCFieldType type) {
        return type == IMAGE || type == FILE_UPLOAD;
    }

    public static boolean isImageField(ZCFieldType type) {
        return type == IMAGE || type == SIGNATURE;
    }

    public static boolean isMediaField(ZCFieldType type) {
        return type == IMAGE || type == FILE_UPLOAD || type == AUDIO || type == VIDEO || type == SIGNATURE;
    }

    public static boolean isZiaField(ZCFieldType type) {
        return type == ZIA_OCR || type == ZIA_OBJECT_DETECTION || type == ZIA_KEYWORD_EXTRACTION
                || type == ZIA_SENTIMENT_ANALYSIS || type == ZIA_PREDICTION;
    }

    /** Types shown as the main label of a record in a list. */
    public static boolean isPrimaryFieldType(ZCFieldType type) {
        return type == SINGLE_LINE || type == EMAIL || type == NAME || type == NUMBER || type == AUTO_NUMBER
                || type == DROPDOWN || type == RADIO || type == PHONE_NUMBER || type == FORMULA || type == URL;
    }

    /** Types that can be shown as secondary text of a record in a list. */
    public static boolean isSecondaryFieldType(ZCFieldType type) {
        return isPrimaryFieldType(type) || isNumberField(type) || type == MULTI_LINE || type == DATE
                || type == DATE_TIME || type == TIME || type == ADDRESS || isChoiceField(type)
                || type == DECISION_CHECK_BOX;
    }

    public static boolean isTextFieldForSearch(ZCFieldType type) {
        return type == SINGLE_LINE || type == MULTI_LINE || type == EMAIL || type == RICH_TEXT || type == URL
                || type == PHONE_NUMBER || type == NAME || type == ADDRESS || isChoiceField(type);
    }

    public static boolean isNumberFieldForSearch(ZCFieldType type) {
        return isNumberField(type) || type == AUTO_NUMBER;
    }

    public static boolean isDateFieldForSearch(ZCFieldType type) {
        return type == DATE || type == DATE_TIME || type == TIME;
    }

    /**
     * Fields the user never edits: formulas, notes, auto numbers and Zia fields that are not
     * editable on the form.
     */
    public static boolean isAlwaysDisabledFields(ZCFieldType type, ZCFieldType ziaType) {
        return type == FORMULA || type == AUTO_NUMBER || type == NOTES || isZiaField(ziaType) && ziaType != ZIA_OCR;
    }
}
