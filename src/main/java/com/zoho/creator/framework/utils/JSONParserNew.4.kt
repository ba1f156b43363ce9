package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.PresetThemeColors
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.ZCWorkSpace
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {

  companion object {

    private const val CODE = "code"

    private const val MESSAGE = "message"

    private const val EDIT_ACCESS = "edit_access"


    @Throws(ZCException::class)
    internal fun parsePushNotificationEnableResponseForReport(response: String): Boolean {
      var message: Boolean = false
      try {
        val responseJSONObject = JSONObject(response)
        val responseCode = parseCodeInResponse(responseJSONObject)
        if(responseCode == 3000) {
          // With code 3000, any message other than exactly "enabled" returns false rather than
          // throwing.
          message = responseJSONObject.optString(MESSAGE, "") == "enabled"
        }else {
          throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
              5, "Error code: " + responseCode)
        }
      } catch (e: JSONException) {
        throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
            2, "Error in parsing enable notification response: " + e.message)
      }
      return message
    }

    @Throws(ZCException::class)
    internal fun parsePushNotificationDisableResponseForReport(response: String): Boolean {
      var message: Boolean = false
      try {
        val responseJSONObject = JSONObject(response)
        val responseCode = parseCodeInResponse(responseJSONObject)
        if(responseCode == 3000) {
          // With code 3000, any message other than exactly "disabled" returns false rather than
          // throwing.
          message = responseJSONObject.optString(MESSAGE, "") == "disabled"
        }else {
          throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
              5, "Error code: " + responseCode)
        }
      } catch (e: JSONException) {
        throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
            2, "Error in parsing disable notification response: " + e.message)
      }
      return message
    }

    internal fun parseEditAccessAPIResponse(response: String): Boolean {
      var editAccess: Boolean = false
      try {
        val responseJSONObject = JSONObject(response)
        val responseCode = parseCodeInResponse(responseJSONObject)
        if(responseCode == 3000) {
            // A missing "edit_access" field is treated as no access.
            editAccess = responseJSONObject.optBoolean(EDIT_ACCESS, false)
        }else {
          val exception = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
              5, "Error code: " + responseCode)
          // The server code is attached to the exception so callers can branch on it and not only
          // on the message.
          exception.responseCode = responseCode
          throw exception
        }
      } catch (e: JSONException) {
        throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
            2, "Error in parsing disable notification response: " + e.message)
      }
      return editAccess
    }

    @Throws(ZCException::class)
    fun parseWorkSpaceListV2(response: String): WorkSpaceInfo {
      try {
        val responseJSONObject = JSONObject(response)
        val responseCode = parseCodeInResponse(responseJSONObject)
        if(responseCode == 3000) {
          val workSpaceInfo = WorkSpaceInfo()
          val workSpaceArray = responseJSONObject.optJSONArray("workspaces")
          // A missing "workspaces" array yields an empty list with no default or own workspace.
          if (workSpaceArray != null) {
            for (workSpaceIndex in 0 until workSpaceArray.length()) {
              val workSpaceJSON = workSpaceArray.getJSONObject(workSpaceIndex)
              val workSpaceId = workSpaceJSON.optString("id")
              val workSpaceName = workSpaceJSON.optString("name")
              val isMyWorkSpace = workSpaceJSON.optBoolean("my_workspace", false)
              val isC6WorkSpace = workSpaceJSON.optBoolean("is_c6_workspace", false)
              // One entry can be the default, the user's own workspace and a list member at once.
              // Each role gets its own ZCWorkSpace instance, so changing one does not update the
              // others.
              if (workSpaceJSON.optBoolean("isdefault", false)) {
                workSpaceInfo.defaultWorkSpace = ZCWorkSpace(workSpaceId, workSpaceName, isMyWorkSpace, false, isC6WorkSpace)
              }
              if (isMyWorkSpace) {
                workSpaceInfo.myWorkSpace = ZCWorkSpace(workSpaceId, workSpaceName, isMyWorkSpace, false, isC6WorkSpace)
              }
              workSpaceInfo.workSpaceList.add(ZCWorkSpace(workSpaceId, workSpaceName, isMyWorkSpace, false, isC6WorkSpace))
            }
          }
          return workSpaceInfo

        }
        // The server's message is preferred over the generic text when the code is not 3000.
        throw ZCException(responseJSONObject.optString(MESSAGE,
            ZOHOCreator.resourceString.getString("an_error_has_occured")),
            5, "Error code: " + responseCode)
      } catch (e: JSONException) {
        throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
            2, "Error in parsing workspace list response: " + e.message)
      }
    }

    @Throws(ZCException::class)
    internal fun parseForApplicationListV2(workSpace: ZCWorkSpace?, responseString: String?): AppListInfo?{
      // Locale.US keeps the "MMM" month abbreviations in English whatever the device locale is.
      // The format is created per call, so no SimpleDateFormat instance is shared between threads.
      val dateFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US)
      try {
        val resJo = JSONObject(responseString)

        var responseCode: Int = 0
        var defaultWorkSpace: ZCWorkSpace? = null
        // A body with "applications" but no "code" is the older list format. It is handed whole to
        // JSONParserKt, and no workspace, super-admin or C6 flags are read from it.
        if (resJo.has("applications") && !resJo.has(CODE)) {
          val defaultWorkSpaceId = null
          val appList = JSONParserKt.parseAllApplicationList(resJo) ?: return null
          return AppListInfo(defaultWorkSpaceId, false, false, appList)
        }
        if (!resJo.has(CODE)) {
          throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
              5, "Error code not found")
        }
        responseCode = resJo.getInt(CODE)
        // 3520 is accepted alongside 3000, and any other code fails before flags or apps are read.
        if (responseCode != 3000 && responseCode != 3520) {
          throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
              5, "Error code: " + responseCode)
        }

        val havePower = resJo.optBoolean("install_app", false)
        val isSuperAdmin = resJo.optBoolean("is_super_admin", false)
        val isC6WorkSpace = resJo.optBoolean("is_c6_workspace", false)

        if (resJo.has("default_workspace")) {
          val defaultWorkSpaceName = resJo.getString("default_workspace")
          val defaultWorkSpaceId = resJo.optString("default_workspace_id")
          defaultWorkSpace = ZCWorkSpace(defaultWorkSpaceId, defaultWorkSpaceName, isSuperAdmin,
              havePower, isC6WorkSpace)
        }

        // A workspace passed in by the caller wins over the one named in the response, and it is
        // mutated in place. The caller's object therefore carries this response's C6, super-admin
        // and install-app flags afterwards.
        val workSpace: ZCWorkSpace? = workSpace ?: defaultWorkSpace

        if (workSpace != null) {
          workSpace.isC6WorkSpace = isC6WorkSpace
          workSpace.isSuperAdmin = isSuperAdmin
          workSpace.haveInstallAppPermission = havePower
        }

        val appArray = resJo.optJSONArray("applications")
        var appList: ArrayList<ZCApplication>? = null
        var isSandboxAppAvail = false
        if (appArray != null) {
          appList = ArrayList()

          for (appIndex in 0 until appArray!!.length()) {
            val appDetailsJsonObj = appArray!!.getJSONObject(appIndex)

            val workSpaceName = appDetailsJsonObj.optString("workspace_name", null)
            var appLinkName: String? = appDetailsJsonObj.optString("link_name", null)
            // On the Creator platform every link name gets the "-ide" suffix before it is stored
            // or compared.
            appLinkName = if (appLinkName != null) {
              if (ZOHOCreator.isCreatorPlatform()) {
                "$appLinkName-ide"
              } else {
                appLinkName
              }
            } else {
              null
            }

            val appName: String = appDetailsJsonObj.optString("application_name", "")

            val createdBy = appDetailsJsonObj.optString("created_by", null)
            val isEditable = appDetailsJsonObj.optBoolean("is_editable", false)
            val isAppOwner = appDetailsJsonObj.optBoolean("is_owner", false)
            val creationDateStr = appDetailsJsonObj.optString("creation_date", null)

            var creationDate: Date? = null

            if (creationDateStr != null) {
              try {
                creationDate = dateFormat.parse(creationDateStr)
              } catch (e1: ParseException) {
                e1.printStackTrace()
              }

            }

            val zcApplication = ZCApplication(workSpaceName, appName, appLinkName, false, creationDate)


            zcApplication.workspaceId = appDetailsJsonObj.optString("workspace_id", null)
            zcApplication.appSharedGroupName = appDetailsJsonObj.optString("group_name", null)
            val appID = appDetailsJsonObj.optString("application_id", "-1")
            zcApplication.applicationID = appID
            var appCategory = appDetailsJsonObj.optInt("category", 1)
            zcApplication.appCategory = appCategory
            zcApplication.appIconText = appDetailsJsonObj.optString("app_icon_name")
            zcApplication.dateFormat = appDetailsJsonObj.optString("date_format", "")
            zcApplication.timeZone = appDetailsJsonObj.optString("time_zone", "")
            zcApplication.isSandboxApp = appDetailsJsonObj.optBoolean("is_sandbox_app", false)
            zcApplication.productionAppLinkName = appDetailsJsonObj.optString("production_app_link_name", null)
            zcApplication.isAppOwner = isAppOwner

            // Category 2 apps the user does not own but can edit become 3 here. Line 237 folds
            // every 3 back to 2, so only owners of category 2 get createdBy and
            // createdWorkspaceName.
            if (zcApplication.appCategory == 2) {
              if (isAppOwner) {
                zcApplication.createdBy = createdBy
                //also adding created workspace name
                zcApplication.createdWorkspaceName = workSpaceName
              } else if (isEditable) {
                zcApplication.appCategory = 3
              }
            }
            if (zcApplication.appCategory == 1) {
              if (!isAppOwner) {
                zcApplication.createdBy = createdBy
              }
            }
            // Category 3 apps are listed under category 2
            if (zcApplication.appCategory == 3) {
              appCategory = 2
              zcApplication.appCategory = appCategory
            }
            if (appDetailsJsonObj.has("environments")) {
              val envArray = appDetailsJsonObj.getJSONArray("environments")
              val envList = ArrayList<ZCEnvironment>()
              // Environment strings other than the three known values are skipped without error.
              for (envIndex in 0 until envArray.length()) {
                val envString = envArray.get(envIndex)
                when (envString) {
                  "development" -> envList.add(ZCEnvironment.DEVELOPMENT)
                  "stage" -> envList.add(ZCEnvironment.STAGE)
                  "production" -> envList.add(ZCEnvironment.PRODUCTION)
                }
              }
              zcApplication.setListOfEnvironments(envList)
            }
            if (appDetailsJsonObj.has("current_environment")) {
              val currentEnv = appDetailsJsonObj.getString("current_environment")
              zcApplication.defaultEnvironment = getEnvironmentForEnvString(currentEnv)
              zcApplication.currentEnvironment = zcApplication.defaultEnvironment
            }
            val typeString = appDetailsJsonObj.optString("app_icon_type", null)
            if (typeString != null) {
              try {
                zcApplication.appIconType = typeString.toInt()
              } catch (ne: NumberFormatException) {
                val errorMap = HashMap<String, String>(2)
                errorMap["Error Occurred Place"] = "Invalid App Icon Type"
                errorMap["Error Message"] = ne.message ?: ""
                ZOHOCreator.addJAnalyticsEvent(12006, errorMap)
              }
            }
            if (appDetailsJsonObj.has("logo_preference")) {
              // Maps to the numeric preference: none is 1, app_icon is 2 and company_logo is 3.
              // Other values leave the preference unset.
              when (appDetailsJsonObj.getString("logo_preference")) {
                "none" -> zcApplication.logoPreference = 1
                "company_logo" -> zcApplication.logoPreference = 3
                "app_icon" -> zcApplication.logoPreference = 2
              }
            }
            if (appDetailsJsonObj.has("app_icon_theme")) {
              zcApplication.appIconBgColor = PresetThemeColors.getColorCodeForTheme(appDetailsJsonObj.getInt("app_icon_theme"), false)
            }
            // Runs after the theme lookup, so an explicit background color overrides the preset
            // theme color.
            if (appDetailsJsonObj.has("background_color")) {
              zcApplication.appIconBgColor = appDetailsJsonObj.getString("background_color")
            }
            if (appDetailsJsonObj.has("foreground_color")) {
              zcApplication.appIconForegroundColor = appDetailsJsonObj.getString("foreground_color")
            }
            // A missing "app_icon_name" reads as "", so this fallback also runs for apps with no
            // icon text. Examples: "Sales Tracker" gives "ST" and "inventory" gives "IN". "Sales
            // Tracker" with two spaces splits to ["Sales", "", "Tracker"], so the next non-empty
            // word is used and it still gives "ST".
            if (zcApplication.appIconText != null && zcApplication.appIconText!!.trim().isEmpty() && appName.isNotEmpty()) {
              zcApplication.appIconType = 3
              val nameArray = appName.trim().split(" ")
              if (nameArray.size == 1) {
                zcApplication.appIconText = nameArray[0].take(2)
              } else if (nameArray.size > 1) {
                val name1 = nameArray[0]
                var name2: String
                if (nameArray[1].isEmpty()) {
                  name2 = nameArray.drop(1).firstOrNull { it.isNotEmpty() } ?: nameArray[1]
                } else {
                  name2 = nameArray[1]
                }
                val newIconText: String?
                if(name1.isNotEmpty() && name2.isNotEmpty()){
                  newIconText = name1.substring(0,1) + name2.substring(0,1)
                }else if(name1.length > 1){
                  newIconText = name1.take(2)
                }else if(name2.length > 1){
                  newIconText = name2.take(2)
                }else{
                  newIconText = zcApplication.appIconText
                }
                zcApplication.appIconText = newIconText
              }
              zcApplication.appIconText = zcApplication.appIconText!!.toUpperCase()
            }
            if (zcApplication.isSandboxApp&&isSandboxAppAvail==false) {
              isSandboxAppAvail=true
            }
            appList.add(zcApplication)
          }
        }else{
          appList = null
        }
        // Each sandbox app scans every other app for a link name equal to its
        // productionAppLinkName. The after-loop runs last, so on duplicates the last match in list
        // order wins. With no match, productionApplicationId is left as it was.
        if (isSandboxAppAvail && appList != null) {
          var appIndex = 0
          for (app in appList) {
            if (app.isSandboxApp) {
              for (beforeIndex in appIndex - 1 downTo 0) {
                val rawZcApplication = appList!!.get(beforeIndex)
                if (app.productionAppLinkName == rawZcApplication.appLinkName) {
                  app.productionApplicationId = rawZcApplication.applicationID
                }
              }
              for (afterIndex in appIndex + 1 until appList!!.size) {
                val rawZcApplication = appList!!.get(afterIndex)
                if (app.productionAppLinkName == rawZcApplication.appLinkName) {
                  app.productionApplicationId = rawZcApplication.applicationID
                }
              }

            }
            appIndex++
          }
        }

        if (appList != null) {
          return AppListInfo(defaultWorkSpace, isSuperAdmin, isC6WorkSpace, appList)
        } else {
          if (responseCode == 3520) {
            return AppListInfo(defaultWorkSpace, isSuperAdmin, isC6WorkSpace, ArrayList())
          }
        }
      } catch (e: JSONException) {
        e.printStackTrace()
        throw ZCException("Error in application list parsing : " + e.message, 2)
      }

      // Reached only when the code is 3000 and there is no "applications" array. Code 3520 without
      // the array gives an empty list instead of null.
      return null
    }

  }
}
