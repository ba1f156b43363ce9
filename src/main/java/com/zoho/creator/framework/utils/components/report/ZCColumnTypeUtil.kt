/*
 * Chooses which record values of a row are shown as labels, skipping any value whose field name
 * appears in displayedColumnLinkNames. In list mode it returns the first eligible value. Otherwise
 * it collects up to three values, after passing over the first one treated as the primary label.
 */
package com.zoho.creator.framework.utils.components.report

import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCRecordValue

object ZCColumnTypeUtil {
    /**
     * Scans values in order and stops early at the limit, which is 1 in list mode and 3 otherwise.
     * It always returns a new list, which may be empty, and a null displayedColumnLinkNames
     * excludes nothing. Example, outside list mode with untyped values A, B, C, D, E, none named
     * ID: A is consumed as the primary label, and B, C, D are returned.
     */
    fun getDisplayValues(
        isList: Boolean,
        values: List<ZCRecordValue>,
        displayedColumnLinkNames: List<String>?
    ): List<ZCRecordValue> {
        val columnTypeImpl = ArrayList<ZCRecordValue>()
        var isPrimaryLabelFieldAdded = false
        var i = 0
        val columnSize = values.size
        while (i < columnSize) {
            val column = values[i]

            var isDisplayed = false

            // Linear match on field name; a value whose name is listed is never returned.
            if (displayedColumnLinkNames != null) {
                for (index in displayedColumnLinkNames.indices) {
                    if (column.field.fieldName == displayedColumnLinkNames[index]) {
                        isDisplayed = true
                        break
                    }
                }
            }

            if (isDisplayed) {
                i++
                continue
            }

            val columnType = column.field.type

            // Typed values never reach the ID check or the untyped branch below. In list mode only
            // primary types qualify; outside list mode only secondary types do.
            if (columnType != null) {
                if (isList) {
                    if (ZCFieldType.isPrimaryFieldType(columnType)) {
                        columnTypeImpl.add(column)
                        if (isList && columnTypeImpl.size == 1) {
                            return ArrayList(columnTypeImpl)
                        } else if (!isList && columnTypeImpl.size == 3) {
                            return ArrayList(columnTypeImpl)
                        }
                    }
                } else if (!isList) {
                    if (ZCFieldType.isSecondaryFieldType(columnType)) {
                        // The first primary-type field is skipped outside list mode
                        if (!isPrimaryLabelFieldAdded && ZCFieldType.isPrimaryFieldType(columnType)) {
                            isPrimaryLabelFieldAdded = true
                        } else {
                            columnTypeImpl.add(column)
                            if (isList && columnTypeImpl.size == 1) {
                                return ArrayList(columnTypeImpl)
                            } else if (!isList && columnTypeImpl.size == 3) {
                                return ArrayList(columnTypeImpl)
                            }
                        }
                    }
                }
                i++
                continue
            }

            // An untyped value whose field name is exactly ID is never returned, in either mode.
            if (column.field.fieldName == "ID") {
                i++
                continue
            }

            if (isList) {
                columnTypeImpl.add(column)
                if (isList && columnTypeImpl.size == 1) {
                    return ArrayList(columnTypeImpl)
                } else if (!isList && columnTypeImpl.size == 3) {
                    return ArrayList(columnTypeImpl)
                }
            } else if (!isList) {
                // The flag is shared with the typed branch, so whichever qualifying value comes
                // first uses up the single primary-label skip.
                if (!isPrimaryLabelFieldAdded) {
                    isPrimaryLabelFieldAdded = true
                } else {
                    columnTypeImpl.add(column)
                    if (isList && columnTypeImpl.size == 1) {
                        return ArrayList(columnTypeImpl)
                    } else if (!isList && columnTypeImpl.size == 3) {
                        return ArrayList(columnTypeImpl)
                    }
                }
            }
            i++
        }
        return ArrayList(columnTypeImpl)
    }
}
