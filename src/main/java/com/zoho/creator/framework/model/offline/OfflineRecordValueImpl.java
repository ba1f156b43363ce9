/*
 * Builds a record value for one column from stored data, with one constructor for each shape of
 * data: plain text, one choice or a list of choices, a URL, any parsed object, a name in parts, or
 * an address in parts with optional coordinates. Each constructor sets the typed parts through
 * ZCRecordValue setters and then a flat text value. For names and addresses, joinNonEmpty builds
 * that text by skipping null or empty parts.
 */
package com.zoho.creator.framework.model.offline;

import com.zoho.creator.framework.model.ar.ARModel;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A report record value read from the offline or cached records table.
 */
public class OfflineRecordValueImpl extends ZCRecordValue {

    public OfflineRecordValueImpl(ZCColumn field, String value) {
        super(field);
        setValue(value);
    }

    public OfflineRecordValueImpl(ZCColumn field, List<ZCChoice> choices) {
        super(field);
        setChoiceValues(choices);
    }

    public OfflineRecordValueImpl(ZCColumn field, ZCChoice choice) {
        super(field);
        setChoiceValue(choice);
        // The choice may be null. In that case only the choice value is set, and the text value is
        // left as the superclass had it.
        if (choice != null) {
            setValue(choice.getKey());
        }
    }

    /**
     * A URL value: the link, its title and the link name stored with it.
     */
    public OfflineRecordValueImpl(ZCColumn field, String url, String title, String linkName) {
        super(field);
        setValue(url);
        setUrlLink(url);
        setUrlTitle(title);
        // The display value falls back to the title when linkName is null or empty: linkName ""
        // with title "Docs" gives "Docs".
        setDisplayValue(linkName == null || linkName.isEmpty() ? title : linkName);
    }

    /**
     * A value of any type, as parsed from the store: AR models are kept as models, anything else
     * as its text (null gives "").
     */
    public OfflineRecordValueImpl(ZCColumn field, Object value, boolean isParsedValue) {
        super(field);
        // For a list, only ARModel items are kept and other items are skipped. Their names are
        // joined with ", ", so two models named A and B give "A, B".
        if (value instanceof List) {
            List<ARModel> models = new ArrayList<>();
            StringBuilder names = new StringBuilder();
            for (Object item : (List<?>) value) {
                if (item instanceof ARModel) {
                    models.add((ARModel) item);
                    if (names.length() > 0) {
                        names.append(", ");
                    }
                    names.append(((ARModel) item).getName());
                }
            }
            setArModels(models);
            // If the list held no models but was not empty, its toString becomes the value, so a
            // list holding the string "x" gives "[x]". An empty list gives "".
            if (models.isEmpty() && !((List<?>) value).isEmpty()) {
                setValue(value.toString());
            } else {
                setValue(names.toString());
            }
        } else if (value instanceof ARModel) {
            List<ARModel> models = new ArrayList<>();
            models.add((ARModel) value);
            setArModels(models);
            setValue(((ARModel) value).getName());
        } else {
            setValue(value == null ? "" : value.toString());
        }
    }

    public OfflineRecordValueImpl(ZCColumn field, String prefix, String firstName, String lastName, String suffix) {
        super(field);
        setNameParts(prefix, firstName, lastName, suffix);
        // The parts are joined with spaces and empty ones are skipped: prefix "", first "A", last
        // "B" and suffix null give "A B".
        setValue(joinNonEmpty(" ", prefix, firstName, lastName, suffix));
    }

    public OfflineRecordValueImpl(ZCColumn field, String addressLine1, String addressLine2, String districtCity,
                                  String stateProvince, String postalCode, String country) {
        super(field);
        setAddressParts(addressLine1, addressLine2, districtCity, stateProvince, postalCode, country);
        // The address parts are joined with ", " and empty ones are skipped, so a missing second
        // line leaves no double comma.
        setValue(joinNonEmpty(", ", addressLine1, addressLine2, districtCity, stateProvince, postalCode, country));
    }

    public OfflineRecordValueImpl(ZCColumn field, String addressLine1, String addressLine2, String districtCity,
                                  String stateProvince, String postalCode, String country,
                                  String latitude, String longitude) {
        // Delegates the address work to the six-part constructor, then adds the coordinates
        // exactly as given.
        this(field, addressLine1, addressLine2, districtCity, stateProvince, postalCode, country);
        setLatitude(latitude);
        setLongitude(longitude);
    }

    /**
     * Appends each non-null, non-empty part and puts the separator only between parts that are
     * kept; if every part is empty, the result is "".
     */
    private static String joinNonEmpty(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
