package com.zoho.creator.framework.model.components.form;

/** Kinds of form buttons, with the integer code the form meta JSON gives in "type". */
public enum ZCButtonType {
    SUBMIT(1),
    RESET(2),
    UPDATE(3),
    CANCEL(4),
    SAVE_DRAFT(5),
    CUSTOM(6);

    private final int typeCode;

    ZCButtonType(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getTypeCode() {
        return typeCode;
    }

    /** Returns null for an unknown code. */
    public static ZCButtonType getButtonType(int typeCode) {
        for (ZCButtonType type : values()) {
            if (type.typeCode == typeCode) {
                return type;
            }
        }
        return null;
    }
}
