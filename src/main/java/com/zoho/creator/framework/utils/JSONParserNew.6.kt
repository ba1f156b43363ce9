package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppInfoInSectionList
import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ZCAppFeatures
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import java.util.ArrayList
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {
   companion object {
      @Throws(ZCException::class)
      fun parseForSectionListV2(respStr: String?, zcApp: ZCApplication): SectionListInfo {
         var appInfo: AppInfoInSectionList? = null
         var allFormData: MutableList<ZCSection>? = null
         var features: ZCAppFeatures? = null
         try {
            val responseJsonObject = JSONObject(respStr)
            // A response without "code" is rejected outright rather than treated as an error code.
            if (!responseJsonObject.has("code")) {
               throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Code not found in response")
            }
            val responseCode = responseJsonObject.getInt("code")
            // Only code 3000 is treated as success. Any other code throws with the server's
            // "message", or a generic string when none is sent.
            if (responseCode == 3000) {
               val appDetails = responseJsonObject.optJSONObject("app_info")
               if (appDetails != null) {
                  appInfo = parseAppInfoJsonObj(appDetails, zcApp)
               }
               /* fetching Section List order and data */
               val sectionListJSONArray = responseJsonObject.optJSONArray("sections")
               var sectionJson: JSONObject
               if (sectionListJSONArray != null) {
                  allFormData = ArrayList()
                  for (i in 0 until sectionListJSONArray.length()) {
                     sectionJson = sectionListJSONArray.getJSONObject(i)
                     val sectionName = sectionJson.optString("display_name", "")
                     val sectionLinkName = sectionJson.optString("link_name", "")
                     val isSectionHidden = sectionJson.optBoolean("is_hidden", false)
                     val sectionID = sectionJson.optString("section_id", "-1")
                     val isApprovalEnabled = sectionJson.optBoolean("is_approval", false)
                     val sectionModifiedTime = sectionJson.optString("modified_time", null)
                     var sectionModifiedTimeInMillis: Date? = null
                     if (sectionModifiedTime != null) {
                        // modified_time is read as epoch milliseconds in a string. A non-numeric
                        // value throws NumberFormatException, which the generic catch absorbs, and
                        // the remaining sections are lost.
                        sectionModifiedTimeInMillis = Date(java.lang.Long.parseLong(sectionModifiedTime))
                     }
                     val zcSection = ZCSection(zcApp, sectionName, sectionLinkName, isSectionHidden, sectionID, sectionModifiedTimeInMillis, isApprovalEnabled)
                     /* Parsing the IconDetails for the Section */
                     val iconDetails = sectionJson.optJSONObject("icon_details")
                     if (iconDetails != null) {
                        val iconUnicodeValue = iconDetails.optString("icon", "")
                        // icon_type defaults to 1 when the icon details omit it.
                        zcSection.setIconUnicodeValue(iconUnicodeValue, iconDetails.optInt("icon_type", 1))
                        val iconClassName = iconDetails.optString("icon_class", null)
                        zcSection.setIconClassName(iconClassName)
                     }
                     val compArr = sectionJson.optJSONArray("components")
                     if (compArr != null) {
                        val visibleCompList: MutableList<ZCComponent> = ArrayList()
                        val hiddenCompList: MutableList<ZCComponent> = ArrayList()
                        // This starts true, so a section whose components are all hidden, all
                        // UNKNOWN, or empty is flagged as all hidden. Sections without a
                        // "components" array never get this flag set.
                        var isAllComponentHidden = true
                        for (j in 0 until compArr.length()) {
                           val compJsonObj = compArr.getJSONObject(j)
                           val compDisplayName = compJsonObj.optString("display_name", null)
                           var compLinkName = compJsonObj.optString("link_name", null)
                           var compAddRecTitle = compJsonObj.optString("add_record_title", "")
                           var compEditRecTitle = compJsonObj.optString("edit_record_title", "")
                           val comp_type = compJsonObj.optInt("type", -1)
                           val report_type = compJsonObj.optInt("report_type", -1)
                           val componentType: ZCComponentType
                           // A missing "type" is tolerated only in approval sections, where the
                           // type comes from the link name. Elsewhere the whole parse fails,
                           // because the ZCException is rethrown.
                           if (compJsonObj.has("type")) {
                              componentType = ZCComponentType.getComponentType(comp_type, report_type)
                           } else {
                              if (isApprovalEnabled) {
                                 componentType = ZCComponentType.getComponentType(compLinkName)
                              } else {
                                 throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Section - Component Type is null")
                              }
                           }
                           // Approval components get fixed link names whatever the server sent.
                           if (componentType == ZCComponentType.APPROVALS_PENDING) {
                              compLinkName = "zc_pending"
                           } else if (componentType == ZCComponentType.APPROVALS_COMPLETED) {
                              compLinkName = "zc_completed"
                           }
                           val compObj = ZCComponent(zcApp, componentType, compDisplayName, compLinkName, -1)
                           compObj.setAddRecordTitle(compAddRecTitle)
                           compObj.setEditRecordTitle(compEditRecTitle)
                           // UNKNOWN components are dropped here, after the titles are set. They
                           // never reach either list, and they do not affect isAllComponentHidden.
                           if (componentType == ZCComponentType.UNKNOWN) {
                              continue
                           }
                           compObj.setDefaultDate(compJsonObj.optString("default_date", null))
                           compObj.setNotificationEnabled(compJsonObj.optBoolean("is_notification_enabled", false))
                           // Any failure while deriving the ID is logged, and parsing continues
                           // with the component ID left unset.
                           try {
                              // An ID is assigned only when the app has a real ID, meaning neither
                              // "-1" nor empty.
                              if (!zcApp.applicationID.equals("-1") && zcApp.applicationID.length > 0) {
                                 val compId: String
                                 when(compObj.getType()) {
                                       ZCComponentType.APPROVALS_PENDING-> {
                                           // Approval IDs are built from the app ID and a fixed
                                           // suffix. For example, app ID 42 gives "42_-100" here
                                           // and "42_-101" for completed.
                                           compId = appInfo!!.getAppDetails().getAppId().toString() + "_-100"
                                       }
                                       ZCComponentType.APPROVALS_COMPLETED-> {
                                           compId = appInfo!!.getAppDetails().getAppId().toString() + "_-101"
                                       }
                                       else-> {
                                           compId = compJsonObj.optString("component_id", "-1")
                                       }
                                   }
                                 compObj.setComponentID(compId)
                              }
                           } catch (e: Exception) {
                              e.printStackTrace()
                              ZOHOCreator.addJAnalyticsNonFatelException("Invalid Component ID in SectionList" + compJsonObj.optString("component_id", ""), e)
                           }
                           compObj.setStateLessForm(compJsonObj.optBoolean("is_stateless", false))
                           compObj.setComponentHidden(compJsonObj.optBoolean("is_hidden", false))

                           // This must come after the server's is_hidden is applied, so that it
                           // overrides that value for Bookings admins.
                           if(ZOHOCreator.isBookingsService() && zcApp.isAdmin && compLinkName == "Staff_Calendar"){
                              compObj.setComponentHidden(true);
                           }

                           // Hidden components are kept in their own list rather than discarded.
                           if (compObj.isComponentHidden) {
                              hiddenCompList.add(compObj)
                           } else {
                              visibleCompList.add(compObj)
                              isAllComponentHidden = false
                           }
                           /* Parsing the IconDetails for the Component */
                           val compIconDetails = compJsonObj.optJSONObject("icon_details")
                           if (compIconDetails != null) {
                              val compIconUnicodeValue = compIconDetails.optString("icon", "")
                              compObj.setIconUnicodeValue(compIconUnicodeValue, compIconDetails.optInt("icon_type", 1))
                              val compIconClassName = compIconDetails.optString("icon_class", null)
                              compObj.setIconClassName(compIconClassName)
                           }

                           compObj.setCustomLocation(compJsonObj.optBoolean("is_custom_location", false))
                           // The radius stays a string and defaults to "100" when absent. Units
                           // default to 1.
                           val radius = compJsonObj.optString("radius", "100")
                           compObj.setMapRadius(radius)
                           compObj.setLongitude(compJsonObj.optDouble("longitude", 0.0))
                           compObj.setLatitude(compJsonObj.optDouble("latitude", 0.0))
                           compObj.setDistanceUnit(compJsonObj.optInt("units", 1))
                        }
                        zcSection.addComponents(visibleCompList)
                        zcSection.hiddenComponents = hiddenCompList
                        zcSection.setAllComponentsHidden(isAllComponentHidden)
                     }
                     allFormData.add(zcSection)
                  }
               }
               // Features are parsed only on success. The offline flag defaults to false.
               val featuresObj = responseJsonObject.optJSONObject("features")
               if (featuresObj != null) {
                  features = ZCAppFeatures(featuresObj.optBoolean("offline", false))
               }
            } else {
               val errMsg = responseJsonObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
               val fullMsg = "Error code: $responseCode"
               throw ZCException(errMsg, 5, responseCode, fullMsg)
            }
         } catch (e: ZCException) {
            // ZCException is rethrown so the caller sees it. JSON and other failures are swallowed
            // below, and the method returns whatever was parsed up to that point.
            throw e
         } catch (e: JSONException) {
            e.printStackTrace()
         } catch (ex: Exception) {
            ZOHOCreator.addJAnalyticsNonFatelException("Sections Parsing Exception", ex)
         }
         // This runs even after a swallowed failure, so appInfo, features or allFormData may be
         // null, and allFormData may hold only the sections parsed before the error.
         val sectionListInfo = SectionListInfo(appInfo, features, allFormData)
         processSectionListInfo(sectionListInfo)
         return sectionListInfo
      }
   }
}
