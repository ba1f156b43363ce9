package com.zoho.creator.framework.model.components.report;

import com.zoho.creator.framework.model.ar.ARModel;
import com.zoho.creator.framework.model.components.form.ZCChoice;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A report record value parsed from the server's record data.
 */
public class ZCReportRecordValueImpl extends ZCRecordValue {

    public ZCReportRecordValueImpl(ZCColumn field, String value) {
        super(field);
        setValue(value);
    }

    /**
     * A URL value: the shown value (an anchor when there is a link), its title and its link.
     */
    public ZCReportRecordValueImpl(ZCColumn field, String value, String urlTitle, String urlLink) {
        super(field);
        setValue(value);
        setUrlTitle(urlTitle);
        setUrlLink(urlLink);
    }

    /**
     * A subform or lookup value: its entries keyed by linked record id.
     */
    public ZCReportRecordValueImpl(ZCColumn field, Map<String, String> subformEntries) {
        super(field);
        setSubformEntriesKeyValueList(new LinkedHashMap<>(subformEntries));
    }

    public ZCReportRecordValueImpl(ZCColumn field, List<ZCChoice> choices) {
        super(field);
        setChoiceValues(choices);
    }

    public ZCReportRecordValueImpl(ZCColumn field, ZCChoice choice) {
        super(field);
        setChoiceValue(choice);
        if (choice != null) {
            setValue(choice.getKey());
        }
    }

    public ZCReportRecordValueImpl(ZCColumn field, String prefix, String firstName, String lastName, String suffix) {
        super(field);
        setNameParts(prefix, firstName, lastName, suffix);
    }

    public ZCReportRecordValueImpl(ZCColumn field, String addressLine1, String addressLine2, String districtCity,
                                   String stateProvince, String postalCode, String country,
                                   String latitude, String longitude) {
        super(field);
        setAddressParts(addressLine1, addressLine2, districtCity, stateProvince, postalCode, country);
        setLatitude(latitude);
        setLongitude(longitude);
    }

    /**
     * An AR field value: its models, shown by their joined names.
     */
    public ZCReportRecordValueImpl(ZCColumn field, List<ARModel> arModels, String displayValue) {
        super(field);
        setArModels(arModels);
        setValue(displayValue);
    }
}
