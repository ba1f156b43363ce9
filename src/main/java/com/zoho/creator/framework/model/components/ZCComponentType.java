package com.zoho.creator.framework.model.components;

/**
 * The kinds of application component. Each has a fixed type constant that is stored locally
 * (getTypeConstant / getType(int)).
 * <p>
 * Server codes read by getComponentType(type, reportType): type 1 form, 2 report, 3 page; the
 * report type is 1 list, 2 calendar, 3 map, 4 kanban, 5 pivot chart, 6 pivot table (any other
 * report type is shown as a list report).
 */
public enum ZCComponentType {
    FORM(1),
    REPORT(2),
    CALENDAR(3),
    MAP(4),
    KANBAN(5),
    PIVOT_CHART(6),
    PIVOT_TABLE(7),
    PAGE(8),
    APPROVALS_PENDING(9),
    APPROVALS_COMPLETED(10),
    UNKNOWN(-1);

    private final int typeConstant;

    ZCComponentType(int typeConstant) {
        this.typeConstant = typeConstant;
    }

    public int getTypeConstant() {
        return typeConstant;
    }

    /** The type with this constant, or UNKNOWN. */
    public static ZCComponentType getType(int typeConstant) {
        for (ZCComponentType type : values()) {
            if (type.typeConstant == typeConstant) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /** The type for the server's component type and report type codes. */
    public static ZCComponentType getComponentType(int type, int reportType) {
        switch (type) {
            case 1:
                return FORM;
            case 2:
                switch (reportType) {
                    case 2:
                        return CALENDAR;
                    case 3:
                        return MAP;
                    case 4:
                        return KANBAN;
                    case 5:
                        return PIVOT_CHART;
                    case 6:
                        return PIVOT_TABLE;
                    default:
                        return REPORT;
                }
            case 3:
                return PAGE;
            default:
                return UNKNOWN;
        }
    }

    /** The type of an approval section component from its link name. */
    public static ZCComponentType getComponentType(String linkName) {
        if ("zc_pending".equalsIgnoreCase(linkName) || "pending".equalsIgnoreCase(linkName)) {
            return APPROVALS_PENDING;
        } else if ("zc_completed".equalsIgnoreCase(linkName) || "completed".equalsIgnoreCase(linkName)) {
            return APPROVALS_COMPLETED;
        }
        return UNKNOWN;
    }

    /** Whether components of this type are reports. */
    public boolean isReport() {
        return this == REPORT || this == CALENDAR || this == MAP || this == KANBAN || this == PIVOT_CHART || this == PIVOT_TABLE;
    }
}
