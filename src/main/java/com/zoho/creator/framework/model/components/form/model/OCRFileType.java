package com.zoho.creator.framework.model.components.form.model;

/** File kinds an OCR field accepts, with the codes of "ocr_allowed_file_types". */
public enum OCRFileType {
    IMAGE(1),
    PDF(2);

    private final int typeCode;

    OCRFileType(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getTypeCode() {
        return typeCode;
    }

    /** Unknown codes give IMAGE. */
    public static OCRFileType getFileType(int typeCode) {
        for (OCRFileType type : values()) {
            if (type.typeCode == typeCode) {
                return type;
            }
        }
        return IMAGE;
    }
}
