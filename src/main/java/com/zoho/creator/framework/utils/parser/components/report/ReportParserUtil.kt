/*
 * Converts report data from the server into record-level model state, working in place on the
 * records and calendar groups the caller passes in. An address value is read from a plain string,
 * from a JSON array (several entries joined into HTML, with optional map-link markup) or from a
 * JSON object (one address split into sub-parts and coordinates). Conditional-formatting rules are
 * applied first as map-marker rules per record and then per column value. Record actions are
 * copied per record and pruned by each custom action's criteria. Calendar records are spread over
 * every day they span, and AR values become a model list plus a comma-joined name string.
 */
package com.zoho.creator.framework.utils.parser.components.report

import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.form.ZCSubField
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCConditionalFormatting
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReportRecordValueImpl
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.JSONParserKt

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ReportParserUtil {

	/**
	 * Registers the record on each calendar day from its start day through its end day, both
	 * included. Nothing happens unless both times are set, and an end day before the start day
	 * yields only the start day. Example: start on day 1 at 14:00 and end on day 3 at 09:00 give
	 * midnights for days 1 and 3; day 1 is set first, then the loop adds day 2 and day 3 and stops
	 * because day 3 is not before day 3.
	 */
	internal fun addRecordToGroupForCalendar(group: ZCGroup?, record: ZCRecord) {
		if (record.startTime != null && record.endTime != null) {
			val startCal = GregorianCalendar()
			startCal.time = record.startTime
			// Both ends are cut to midnight so the loop compares whole days; without this a start
			// at 14:00 and an end at 15:00 on the next day would step past the end day and add one
			// extra day.
			startCal[Calendar.HOUR_OF_DAY] = 0
			startCal[Calendar.MINUTE] = 0
			startCal[Calendar.SECOND] = 0
			startCal[Calendar.MILLISECOND] = 0
			val endCal = GregorianCalendar()
			endCal.time = record.endTime
			endCal[Calendar.HOUR_OF_DAY] = 0
			endCal[Calendar.MINUTE] = 0
			endCal[Calendar.SECOND] = 0
			endCal[Calendar.MILLISECOND] = 0
			val eventDate = Date(startCal.getTimeInMillis())
			group?.setEvent(record, eventDate)
			if (startCal.before(endCal)) {
				// Each pass moves forward one day before registering, so the start day is not
				// added twice and the end day is the last one added.
				while (startCal.before(endCal)) {

					startCal.add(Calendar.DATE, 1)
					val eventDate1 = Date(startCal.getTimeInMillis())
					group?.setEvent(record, eventDate1)
				}
			}

		}

	}

	/**
	 * Builds the display value of an address column from one of three input shapes; any other type
	 * leaves every part empty. A string becomes the value as is, with no coordinates. An array
	 * with more than one entry is joined into escaped HTML and flagged as a multiple address. An
	 * array with one entry, or an object, gives a single address with coordinates, and only the
	 * object shape fills the address-line, city, state, postal and country parts.
	 */
	fun parseAndGetAddressFieldValue(zcField: ZCColumn, fieldValueObject: Any): ZCRecordValue {
		var multipleAddress = false
		var address: String = ""
		var addressLine1: String = ""
		var addressLine2: String = ""
		var distrcitCity: String = ""
		var stateProvince: String = ""
		var postalCode: String = ""
		var country: String = ""
		var latitute: String = ""
		var logitude: String = ""

		if (fieldValueObject is String) {
			address = fieldValueObject
		} else if (fieldValueObject is JSONArray) {
			val jsonArray = fieldValueObject
			val length = jsonArray.length()
			// Address of the current entry; an entry without one keeps the previous value
			var addressValue = ""
			for (index in 0 until length) {
				try {
					val jsonObject = jsonArray.getJSONObject(index)
					if (jsonObject.has("address")) {
						addressValue = jsonObject.getString("address")
					}
					// Plain latitude and longitude keys are the defaults; any latitude or
					// longitude sub-column present in the entry then overrides them.
					latitute = if (jsonObject.has("latitude")) {
						jsonObject.getString("latitude")
					} else {
						""
					}
					logitude = if (jsonObject.has("longitude")) {
						jsonObject.getString("longitude")
					} else {
						""
					}
					if (zcField.getSubColumns() != null) {
						for (subField in zcField.getSubColumns()!!) {
							if (subField.getSubFieldType() === ZCSubField.ZCSubFieldType.LATITUDE) {
								if (jsonObject.has(subField.getFieldName())) {
									latitute = jsonObject.getString(subField.getFieldName())
								}
							} else if (subField.getSubFieldType() === ZCSubField.ZCSubFieldType.LONGITUDE) {
								if (jsonObject.has(subField.getFieldName())) {
									logitude = jsonObject.getString(subField.getFieldName())
								}
							}
						}
					}
					// Coordinates that fail the validity check are blanked, so a map link is only
					// built when both coordinates pass.
					latitute = if (JSONParserKt.isValidMapCoordinates(latitute)) {
						latitute
					} else {
						""
					}
					logitude = if (JSONParserKt.isValidMapCoordinates(logitude)) {
						logitude
					} else {
						""
					}
					// The total array size decides the mode, so a one-entry array takes the else
					// branch and its address replaces the value outright. Example with link-to-map
					// off and entries "A" and "B&C": the first pass gives "A", the second appends
					// the separator and then "B&amp;C", giving "A<br><br>B&amp;C".
					if (fieldValueObject.length() > 1) {
						multipleAddress = true

						// The blank-line separator is added only when text already exists and the
						// current entry has an address, so entries without one do not leave empty
						// gaps.
						if (address.isNotEmpty() && addressValue.isNotEmpty()) {
							address = "$address<br><br>"
						}
						val encodedAddressValue = encodeHtmlText(addressValue)
						// Link value format: latitude@ZCSep@longitude@ZCSep@address
						if (zcField.isLinkToMapEnabled && logitude.isNotEmpty() && latitute.isNotEmpty()) {
							address = address +
									"<a href=\"" + encodeHtmlText(latitute) + "@ZCSep@" + encodeHtmlText(logitude) + "@ZCSep@" + encodedAddressValue + "\" >"
											.toString() + encodedAddressValue + "</a>"
						} else {
							address += encodedAddressValue
						}
					} else {
						address = addressValue
					}
				} catch (e: JSONException) {
					// A malformed entry stops the loop and clears the text and coordinates; if an
					// earlier entry already set the multiple flag, the result is a
					// multiple-address value with empty text.
					address = ""
					latitute = ""
					logitude = ""
					break
				}
			}
		} else if (fieldValueObject is JSONObject) {
			// The object's own address key gives the full text; the sub-columns are matched by
			// their field names, and only those that exist in the object are read.
			try {
				address = if (fieldValueObject.has("address")) {
					fieldValueObject.getString("address")
				} else {
					""
				}
				latitute = if (fieldValueObject.has("latitude")) {
					fieldValueObject.getString("latitude")
				} else {
					""
				}
				logitude = if (fieldValueObject.has("longitude")) {
					fieldValueObject.getString("longitude")
				} else {
					""
				}
				if (zcField.getSubColumns() != null) {
					for (subField in zcField.getSubColumns()!!) {
						if (fieldValueObject.has(subField.getFieldName())) {
							if (subField.getSubFieldType() === ZCSubField.ZCSubFieldType.LATITUDE) {
								latitute = fieldValueObject.getString(subField.getFieldName())
							} else if (subField.getSubFieldType() === ZCSubField.ZCSubFieldType.LONGITUDE) {
								logitude = fieldValueObject.getString(subField.getFieldName())
							} else if (subField.getSubFieldType() === ZCSubField.ZCSubFieldType.ADDRESS_LINE_1) {
								addressLine1 = fieldValueObject.getString(subField.getFieldName())
							} else if (subField.getSubFieldType() === ZCSubField.ZCSubFieldType.ADDRESS_LINE_2) {
								addressLine2 = fieldValueObject.getString(subField.getFieldName())
							} else if (subField.getSubFieldType() === ZCSubField.ZCSubFieldType.DISTRICT_CITY) {
								distrcitCity = fieldValueObject.getString(subField.getFieldName())
							} else if (subField.getSubFieldType() === ZCSubField.ZCSubFieldType.STATE_PROVINCE) {
								stateProvince = fieldValueObject.getString(subField.getFieldName())
							} else if (subField.getSubFieldType() === ZCSubField.ZCSubFieldType.POSTAL_CODE) {
								postalCode = fieldValueObject.getString(subField.getFieldName())
							} else if (subField.getSubFieldType() === ZCSubField.ZCSubFieldType.COUNTRY) {
								country = fieldValueObject.getString(subField.getFieldName())
							}
						}
					}
				}
				latitute = if (JSONParserKt.isValidMapCoordinates(latitute)) {
					latitute
				} else {
					""
				}
				logitude = if (JSONParserKt.isValidMapCoordinates(logitude)) {
					logitude
				} else {
					""
				}
			} catch (e: JSONException) {
				// Only the text and coordinates are reset here; address parts read before the
				// failure keep their values and still go into the result.
				address = ""
				latitute = ""
				logitude = ""
			}

		}
		// The joined HTML is stored with empty coordinates, because each entry's coordinates exist
		// only inside its link markup.
		val fieldValue: ZCRecordValue = if (multipleAddress) {
			val zcRecValue = ZCReportRecordValueImpl(zcField, address).apply {
				this.latitude = ""
				this.longitude = ""
			}
			zcRecValue
		} else {
			// The value is set to the full address text after construction, so the value holds the
			// combined address while the parts are kept separately.
			val zcRecValue = ZCReportRecordValueImpl(
					zcField, addressLine1, addressLine2, distrcitCity,
					stateProvince, postalCode, country, latitute, logitude
			)
			zcRecValue.value = address
			zcRecValue
		}
		fieldValue.setMultipleAddress(multipleAddress)
		return fieldValue

	}

	/**
	 * Escapes the five characters that are special in HTML text and attributes. For example, a<"b"
	 * becomes a&lt;&quot;b&quot;.
	 */
	private fun encodeHtmlText(text: String): String {
		// The capacity is only a starting size; each escaped character adds several characters and
		// the builder grows as needed.
		val builder = StringBuilder(text.length)
		for (ch in text) {
			when (ch) {
				'&' -> builder.append("&amp;")
				'<' -> builder.append("&lt;")
				'>' -> builder.append("&gt;")
				'"' -> builder.append("&quot;")
				'\'' -> builder.append("&#39;")
				else -> builder.append(ch)
			}
		}
		return builder.toString()
	}

	/**
	 * Changes the caller's rule list: after the first record, every format-type-3 rule is removed
	 * from it. The first record therefore sees all rules, while later records look only at the
	 * collected type-3 rules in the map-marker pass, and no type-3 rule reaches the column pass
	 * for any record. Criteria rules apply only when the rule id is in the record's satisfied-id
	 * collection, which must then be non-null. An empty record list leaves the rule list
	 * unchanged.
	 */
	fun setConditionalFormattingForRecords(
		recordsList: List<ZCRecord>,
		zcConditionalFormattingList: MutableList<ZCConditionalFormatting>
	) {
		var alreadyNavIconConditionalFormattingApplied = false
		val criteriaNavigationIconCFList = ArrayList<ZCConditionalFormatting>()

		for (zcReportRecord in recordsList) {
			val zcRecordColumnValue = zcReportRecord.values
			// Before the flag is set this walks the full list; after it is set, only the type-3
			// rules collected from the first record.
			val zcConditionalFormattingListIterator = if (alreadyNavIconConditionalFormattingApplied) {
				criteriaNavigationIconCFList.iterator()
			} else {
				zcConditionalFormattingList.iterator()
			}
			while (zcConditionalFormattingListIterator.hasNext()) {
				val zcFieldConditionalFormatting = zcConditionalFormattingListIterator.next()

				// Format type 3 sets the record's map marker and icon
				if (zcFieldConditionalFormatting.getFormatType() == 3) {
					if (zcFieldConditionalFormatting.isCriteria) {
						val satisfiedNavIconCFIDs = zcReportRecord.restrictedConditionalFormattingsIDWithCriteria
						if (satisfiedNavIconCFIDs!!.contains(zcFieldConditionalFormatting.getRuleId())) {
							zcReportRecord.mapMarkerColor = zcFieldConditionalFormatting.getTextColor()
							zcReportRecord.mapIconName = zcFieldConditionalFormatting.getMapIconName()
							zcReportRecord.mapIconColor = zcFieldConditionalFormatting.getMapIconColor()
						}
					} else {
						zcReportRecord.mapMarkerColor = zcFieldConditionalFormatting.getTextColor()
						zcReportRecord.mapIconName = zcFieldConditionalFormatting.getMapIconName()
						zcReportRecord.mapIconColor = zcFieldConditionalFormatting.getMapIconColor()
					}
					// Type-3 rules are gathered only while walking the full list, since later
					// records walk the collected list itself.
					if (!alreadyNavIconConditionalFormattingApplied) {
						if (!criteriaNavigationIconCFList.contains(zcFieldConditionalFormatting)) {
							criteriaNavigationIconCFList.add(zcFieldConditionalFormatting)
						}
					}
				}
			}
			if (!alreadyNavIconConditionalFormattingApplied) {
				// Removal happens after the map-marker pass, so the column pass below never sees a
				// map-marker rule, not even for the first record.
				zcConditionalFormattingList.removeAll(criteriaNavigationIconCFList)
				alreadyNavIconConditionalFormattingApplied = true
			}
			// Every non-null column value is checked against each remaining rule in list order,
			// and setConditionalFormatting may be called once for each rule that matches.
			for (zcReportColumnValue in zcRecordColumnValue) {
				if (zcReportColumnValue != null) {
					val fieldLinkName = zcReportColumnValue.field.getFieldName()
					run conditionalFormattingLoop@ {
						for (i in zcConditionalFormattingList.indices) {
							val zcCFCriteria = zcConditionalFormattingList[i]
							if (!zcCFCriteria.isRecordSpecificConditionalFormatting) {
								// An event-title rule on the record's event-title column colors
								// both the record title and the column, and then skips the
								// link-name check. On any other column it falls through to the
								// link-name check.
								if (zcCFCriteria.isEventTitle && fieldLinkName == zcReportRecord.eventTitleLinkName) {
									if (!zcCFCriteria.isCriteria) {
										zcReportRecord.eventTitleBgColor = zcCFCriteria.getBgColor()
										zcReportRecord.eventTitleTextColor = zcCFCriteria.getTextColor()
										zcReportColumnValue.setConditionalFormatting(zcCFCriteria)
									} else {
										val satisfieldCFCriteria = zcReportRecord.restrictedConditionalFormattingsIDWithCriteria
										if (satisfieldCFCriteria!!.contains(zcCFCriteria.getRuleId())) {
											zcReportRecord.eventTitleBgColor = zcCFCriteria.getBgColor()
											zcReportRecord.eventTitleTextColor = zcCFCriteria.getTextColor()
											zcReportColumnValue.setConditionalFormatting(zcCFCriteria)
										}
									}
									continue
								}
								// A rule applies to a column only when its link-name list contains
								// that column's field name.
								val isFieldLinkExist = zcCFCriteria.getLinkNameList().contains(fieldLinkName)
								if (isFieldLinkExist) {
									if (!zcCFCriteria.isCriteria) {
										zcReportColumnValue.setConditionalFormatting(zcCFCriteria)
									} else {
										val satisfieldCFCriteria = zcReportRecord.restrictedConditionalFormattingsIDWithCriteria
										if (satisfieldCFCriteria!!.contains(zcCFCriteria.getRuleId())) {
											zcReportColumnValue.setConditionalFormatting(zcCFCriteria)
										}
									}
								}
							}
						}
					}
				}

			}
		}

	}

	/**
	 * Gives every record its own copy of each report action, with custom actions removed where the
	 * record fails their criteria. Datablock actions are read by key from the first quick-view
	 * datablock: 1 tap, 2 long press, 3 and 4 swipes, 6 record menu. The rest come from the
	 * report's summary settings. With no datablock all five are null. Key 3 ends up on the
	 * left-swipe field and key 4 on the right-swipe field in both passes. The list is changed in
	 * place and returned, and it must not be null.
	 */
	@Throws(CloneNotSupportedException::class)
	fun setActionDisplayCriteriaToRecords(zcReport: ZCReport, list: List<ZCRecord>?): List<ZCRecord> {
		val recordsList = list
		var recordActionsMap = HashMap<Int, ZCRecordAction>()
		if (!zcReport.quickViewDatablocksList.isEmpty()) {
			val zdb = zcReport.quickViewDatablocksList[0] as ZCDatablock
			recordActionsMap = zdb.datablockActionsMap
		}
		val onTapRecordAction = recordActionsMap[1]
		val defaultOnLongPressRecordAction = recordActionsMap[2]
		val onLeftSwipeAction = recordActionsMap[4]
		val onRightSwipeAction = recordActionsMap[3]
		val recordMenuActions = recordActionsMap[6]
		val onTapRecordMenuActionInSummary = zcReport.onTapRecordActionInSummary
		val defaultOnLongPressRecordMenuActionInSummary = zcReport.onLongPressRecordActionInSummary
		val headerMenuActionInSummary = zcReport.headerMenuActionInSummary
		val footerMenuActionInSummary = zcReport.footerMenuActionInSummary
		val navigationTitleActionInSummary = zcReport.navigationTitleActionInSummary
		val navigationMenuActionInSummary = zcReport.navigationMenuActionInSummary
		for (zcRecord in recordsList!!) {
			zcRecord.onTapRecordAction = onTapRecordAction
			zcRecord.onLongPressRecordAction = defaultOnLongPressRecordAction
			zcRecord.onRightSwipeRecordAction = onLeftSwipeAction
			zcRecord.onLeftSwipeRecordAction = onRightSwipeAction
			zcRecord.recordMenuAction = recordMenuActions

			zcRecord.onTapRecordActionInSummary = onTapRecordMenuActionInSummary
			zcRecord.onLongPressRecordActionInSummary = defaultOnLongPressRecordMenuActionInSummary
			zcRecord.headerMenuActionInSummary = headerMenuActionInSummary
			zcRecord.footerMenuActionInSummary = footerMenuActionInSummary
			zcRecord.navigationTitleActionInSummary = navigationTitleActionInSummary
			zcRecord.navigationMenuActionInSummary = navigationMenuActionInSummary
		}
		// The second pass replaces every field the first pass set with a per-record copy, so
		// records never share one action object.
		for (zcRecord in recordsList) {
			var onTapRecordActionClone = onTapRecordAction?.clone() as ZCRecordAction?
			var onTapRecordMenuActionInSummaryClone = onTapRecordMenuActionInSummary?.clone() as ZCRecordAction?
			val onLeftSwipeActionClone = onLeftSwipeAction?.clone() as ZCRecordAction?
			val onRightSwipeActionClone = onRightSwipeAction?.clone() as ZCRecordAction?
			val defaultOnLongPressRecordActionClone = defaultOnLongPressRecordAction?.clone() as ZCRecordAction?
			val defaultOnLongPressRecordMenuActionInSummaryClone = defaultOnLongPressRecordMenuActionInSummary?.clone() as ZCRecordAction?
			val navigationTitleActionInSummaryClone = navigationTitleActionInSummary?.clone() as ZCRecordAction?
			val recordMenuActionsClone = recordMenuActions?.clone() as ZCRecordAction?
			val navigationMenuActionInSummaryClone = navigationMenuActionInSummary?.clone() as ZCRecordAction?
			val headerMenuActionInSummaryClone = headerMenuActionInSummary?.clone() as ZCRecordAction?
			val footerMenuActionInSummaryClone = footerMenuActionInSummary?.clone() as ZCRecordAction?

			onTapRecordActionClone = setCustomActionCriteriaForRecordAction(onTapRecordActionClone, zcRecord)
			val onLongPressRecordActionCloneTemp = setCustomActionCriteriaForRecordAction(defaultOnLongPressRecordActionClone, zcRecord)
			val onLeftSwipeActionCloneTemp = setCustomActionCriteriaForRecordAction(onRightSwipeActionClone, zcRecord)
			val onRightSwipeActionCloneTemp = setCustomActionCriteriaForRecordAction(onLeftSwipeActionClone, zcRecord)
			val recordMenuActionsCloneTemp = setCustomActionCriteriaForRecordAction(recordMenuActionsClone, zcRecord)
			val navigationMenuActionInSummaryCloneTemp = setCustomActionCriteriaForRecordAction(navigationMenuActionInSummaryClone, zcRecord)
			val headerMenuActionInSummaryCloneTemp = setCustomActionCriteriaForRecordAction(headerMenuActionInSummaryClone, zcRecord)
			onTapRecordMenuActionInSummaryClone = setCustomActionCriteriaForRecordAction(onTapRecordMenuActionInSummaryClone, zcRecord)
			val onLongPressRecordMenuActionInSummaryCloneTemp = setCustomActionCriteriaForRecordAction(defaultOnLongPressRecordMenuActionInSummaryClone, zcRecord)
			val navigationTitleActionInSummaryCloneTemp = setCustomActionCriteriaForRecordAction(navigationTitleActionInSummaryClone, zcRecord)
			val footerMenuActionInSummaryCloneTemp = setCustomActionCriteriaForRecordAction(footerMenuActionInSummaryClone, zcRecord)
			zcRecord.onLeftSwipeRecordAction = onLeftSwipeActionCloneTemp
			zcRecord.onRightSwipeRecordAction = onRightSwipeActionCloneTemp
			zcRecord.onTapRecordAction = onTapRecordActionClone
			zcRecord.onLongPressRecordAction = onLongPressRecordActionCloneTemp
			zcRecord.recordMenuAction = recordMenuActionsCloneTemp

			zcRecord.onTapRecordActionInSummary = onTapRecordMenuActionInSummaryClone

			zcRecord.onLongPressRecordActionInSummary = onLongPressRecordMenuActionInSummaryCloneTemp
			zcRecord.headerMenuActionInSummary = headerMenuActionInSummaryCloneTemp
			zcRecord.footerMenuActionInSummary = footerMenuActionInSummaryCloneTemp
			zcRecord.navigationTitleActionInSummary = navigationTitleActionInSummaryCloneTemp
			zcRecord.navigationMenuActionInSummary = navigationMenuActionInSummaryCloneTemp

		}
		return recordsList
	}

	/**
	 * Returns null for null input; otherwise returns a clone that keeps every non-custom action
	 * and each custom action whose criteria the record meets. Actions are read from the source by
	 * index and removed from the clone by id, with the count taken before the loop starts.
	 */
	@Throws(CloneNotSupportedException::class)
	private fun setCustomActionCriteriaForRecordAction(mainRecordAction: ZCRecordAction?, recordObj: ZCRecord): ZCRecordAction? {

		if (mainRecordAction != null) {
			val recordActionClone = mainRecordAction.clone() as ZCRecordAction

			val listSize = mainRecordAction.actions.size
			for (i in 0 until listSize) {
				val action = mainRecordAction.actions[i] as ZCAction
				if (action.type == ZCActionType.CUSTOM_ACTION) {
					if (!recordObj.isRecordSatisfyCriteriaForCustomActionsWithCriteria(action)) {
						recordActionClone.removeAction(action.id)
					}
				}
			}
			return recordActionClone
		}
		return null
	}

	/**
	 * Reads an AR field value: text wrapped in brackets is parsed as an array of model objects,
	 * and anything else as a single object. Array items that are not objects, or that give no
	 * model, are skipped. Names are joined with ", ", for example "Chair" and "Lamp" give "Chair,
	 * Lamp". A separator is added only after a non-blank name, so a blank first name adds no
	 * leading comma.
	 */
	fun parseARFieldValueString(zcField: ZCColumn, value: String): ZCRecordValue {
		val arValueList = ArrayList<ARModel>()
		val names = StringBuilder()

		try {
			if (value.startsWith("[") && value.endsWith("]")) {
				val modeValuesArray = JSONArray(value)
				for (index in 0 until modeValuesArray.length()) {
					val modelValue = modeValuesArray.optJSONObject(index)
					if (modelValue != null) {
						val arModel = JSONParserKt.parseARModelValueJson(modelValue)
						if (arModel != null) {
							arValueList.add(arModel)
							if (names.isNotBlank()) {
								names.append(", ")
							}
							names.append(arModel.name)
						}
					}
				}
			} else {
				val modelValue = JSONObject(value)
				val arModel = JSONParserKt.parseARModelValueJson(modelValue)
				if (arModel != null) {
					arValueList.add(arModel)
					names.append(arModel.name)
				}
			}
		} catch (e: JSONException) {
			e.printStackTrace()
		}

		val displayValue = names.toString()
		// The value holds both the parsed models and the joined names used as the display text.
		return ZCReportRecordValueImpl(zcField, arValueList, displayValue)
	}
}
