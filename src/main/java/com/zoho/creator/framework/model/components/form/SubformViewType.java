package com.zoho.creator.framework.model.components.form;

/** How subform rows are shown, with the code of "subform_view_type". */
public enum SubformViewType {
    LIST_VIEW(1),
    GRID_VIEW(2);

    private final int typeCode;

    SubformViewType(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getTypeCode() {
        return typeCode;
    }

    /** Unknown codes give LIST_VIEW. */
    public static SubformViewType getType(int typeCode) {
        for (SubformViewType type : values()) {
            if (type.typeCode == typeCode) {
                return type;
            }
        }
        return LIST_VIEW;
    }
}
