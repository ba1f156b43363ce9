package com.zoho.creator.ui.form

import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Group
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCSubField
import com.zoho.creator.ui.base.ZCCustomEditText

/**
 * Row view for one form field. For NAME and ADDRESS fields it also shows or hides each sub-field's
 * input, using whichever views the form layout type provides.
 */
class ZCFieldlLayoutAndroid : LinearLayout {
    /**
     * Only 1, 2 and 3 are acted on. Type 1 toggles single edit texts; types 2 and 3 toggle
     * constraint Groups. Any other value changes only the row's own visibility.
     */
    private val formLayoutType: Int
    /**
     * Root that the Group lookups for types 2 and 3 search in. It must be non-null before
     * setFieldVisiblity runs for those types whenever a matching first name, last name, suffix or
     * address sub-field is present, because those lookups use v!!.
     */
    private var v: View? = null

    /**
     * Sub-field views are only ever changed here for entries of zcSubFieldsList that match an
     * enabled part. Any view with no matching entry keeps whatever visibility it already had, so a
     * previous call's result can carry over.
     */
    fun setFieldVisiblity(zcField: ZCField) {
        // A hidden field returns before the sub-field loops run. Its sub-field views are left as
        // they were, so showing the field again relies on this method running once more.
        if (isFieldHidden()) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            // Only NAME and ADDRESS have per-part visibility. Every other type stops after the
            // row's visibility is set.
            if (zcField.type == ZCFieldType.NAME) {
                // The type 1 and types 2/3 blocks are independent ifs, not else-if. Only one can
                // match, since formLayoutType is a single value.
                if (formLayoutType == 1) {
                    val subFieldDetailSize = zcField.zcSubFieldsList.size
                    for (index in 0 until subFieldDetailSize) {
                        // Null entries are skipped. An empty list changes no sub-field view.
                        if (zcField.zcSubFieldsList.get(index) != null) {
                            // Each part is matched only if its flag is on and the entry's link
                            // name equals that part's label name. A sub-field whose link name
                            // matches none of the enabled parts is ignored. If two entries share a
                            // link name, the later one wins, because each entry overwrites the
                            // same view.
                            if (zcField.isPrefix && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.prefixLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextPrefix).visibility = GONE
                                } else {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextPrefix).visibility = VISIBLE
                                }
                            } else if (zcField.isFirstName && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.firstNameLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextFirstName).visibility = GONE
                                } else {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextFirstName).visibility = VISIBLE
                                }
                            } else if (zcField.isLastName && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.lastNameLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextLastName).visibility = GONE
                                } else {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextLastName).visibility = VISIBLE
                                }
                            } else if (zcField.isSuffix && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.suffixLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextSuffix).visibility = GONE
                                } else {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextSuffix).visibility = VISIBLE
                                }
                            }
                        }
                    }
                }

                // A ConstraintLayout Group applies its visibility to every view it references.
                // Hiding one therefore hides the part's label and input together, not just the
                // edit text.
                if (formLayoutType == 3 || formLayoutType == 2) {
                    val subFieldDetailSize = zcField.zcSubFieldsList.size

                    for (index in 0 until subFieldDetailSize) {
                        if (zcField.zcSubFieldsList.get(index) != null) {
                            if (zcField.isPrefix && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.prefixLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    // The prefix Group is looked up from this view. The other name
                                    // Groups are looked up from v, so both must contain their
                                    // Groups.
                                    findViewById<Group>(R.id.prefixGroup).visibility = GONE
                                } else {
                                    findViewById<Group>(R.id.prefixGroup).visibility = VISIBLE
                                }
                            } else if (zcField.isFirstName && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.firstNameLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    v!!.findViewById<Group>(R.id.firstNameGroup).visibility = GONE
                                } else {
                                    v!!.findViewById<Group>(R.id.firstNameGroup).visibility = VISIBLE
                                }
                            } else if (zcField.isLastName && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.lastNameLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    v!!.findViewById<Group>(R.id.lastNameGroup).visibility = GONE
                                } else {
                                    v!!.findViewById<Group>(R.id.lastNameGroup).visibility = VISIBLE
                                }
                            } else if (zcField.isSuffix && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.suffixLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    v!!.findViewById<Group>(R.id.suffixGroup).visibility = GONE
                                } else {
                                    v!!.findViewById<Group>(R.id.suffixGroup).visibility = VISIBLE
                                }
                            }
                        }
                    }
                }
            } else if (zcField.type == ZCFieldType.ADDRESS) {
                // Same matching rules as NAME. There are six parts, each tied to one edit text.
                if (formLayoutType == 1) {
                    val subFieldDetailSize = zcField.zcSubFieldsList.size
                    for (index in 0 until subFieldDetailSize) {
                        if (zcField.zcSubFieldsList.get(index) != null) {
                            // City and state use the districtCity and stateProvince flags and
                            // label names. Their view ids are named fieldValueEditTextCity and
                            // fieldValueEditTextState.
                            if (zcField.isAddressLine1 && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.addressLine1LabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextAddressLine1).visibility = GONE
                                } else {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextAddressLine1).visibility = VISIBLE
                                }
                            } else if (zcField.isAddressLine2 && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.addressLine2LabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextAddressLine2).visibility = GONE
                                } else {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextAddressLine2).visibility = VISIBLE
                                }
                            } else if (zcField.isDistrictCity && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.districtCityLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextCity).visibility = GONE
                                } else {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextCity).visibility = VISIBLE
                                }
                            } else if (zcField.isStateProvince && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.stateProvinceLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextState).visibility = GONE
                                } else {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextState).visibility = VISIBLE
                                }
                            } else if (zcField.isPostalCode && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.postalCodeLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextPostalCode).visibility = GONE
                                } else {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextPostalCode).visibility = VISIBLE
                                }
                            } else if (zcField.isCountry && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.countryLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextCountry).visibility = GONE
                                } else {
                                    findViewById<ZCCustomEditText>(R.id.fieldValueEditTextCountry).visibility = VISIBLE
                                }
                            }
                        }
                    }
                }

                // Same as the NAME Group block. Here every address Group, including the first, is
                // looked up from v.
                if (formLayoutType == 3 || formLayoutType == 2) {
                    val subFieldDetailSize = zcField.zcSubFieldsList.size

                    for (index in 0 until subFieldDetailSize) {
                        if (zcField.zcSubFieldsList.get(index) != null) {
                            if (zcField.isAddressLine1 && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.addressLine1LabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    v!!.findViewById<Group>(R.id.addressLine1Group).visibility = GONE
                                } else {
                                    v!!.findViewById<Group>(R.id.addressLine1Group).visibility = VISIBLE
                                }
                            } else if (zcField.isAddressLine2 && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.addressLine2LabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    v!!.findViewById<Group>(R.id.addressLine2Group).visibility = GONE
                                } else {
                                    v!!.findViewById<Group>(R.id.addressLine2Group).visibility = VISIBLE
                                }
                            } else if (zcField.isDistrictCity && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.districtCityLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    v!!.findViewById<Group>(R.id.cityGroup).visibility = GONE
                                } else {
                                    v!!.findViewById<Group>(R.id.cityGroup).visibility = VISIBLE
                                }
                            } else if (zcField.isStateProvince && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.stateProvinceLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    v!!.findViewById<Group>(R.id.stateGroup).visibility = GONE
                                } else {
                                    v!!.findViewById<Group>(R.id.stateGroup).visibility = VISIBLE
                                }
                            } else if (zcField.isPostalCode && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.postalCodeLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    v!!.findViewById<Group>(R.id.postalCodeGroup).visibility = GONE
                                } else {
                                    v!!.findViewById<Group>(R.id.postalCodeGroup).visibility = VISIBLE
                                }
                            } else if (zcField.isCountry && (zcField.zcSubFieldsList.get(index) as ZCSubField).subFieldLinkName == zcField.countryLabelName) {
                                if ((zcField.zcSubFieldsList.get(index) as ZCSubField).isSubFieldHidden) {
                                    v!!.findViewById<Group>(R.id.countryGroup).visibility = GONE
                                } else {
                                    v!!.findViewById<Group>(R.id.countryGroup).visibility = VISIBLE
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the enabled state from the field's type and settings. SUB_FORM fields are never
     * touched here, so they keep their current enabled state.
     */
    fun setFieldEnable(zcField: ZCField) {
        if (zcField.type != ZCFieldType.SUB_FORM) {
            // Types reported as always disabled, for the given ziaType, stay disabled even when
            // isFieldDisabled() would return false.
            if (ZCFieldType.isAlwaysDisabledFields(zcField.type, zcField.ziaType)) {
                enableFieldUI(false)
            } else if (isFieldDisabled()) {
                enableFieldUI(false)
            } else {
                // Reached only when neither check disables the field. This call re-enables it, so
                // a field disabled earlier becomes enabled again once those conditions clear.
                enableFieldUI(true)
            }
        }
    }
}
