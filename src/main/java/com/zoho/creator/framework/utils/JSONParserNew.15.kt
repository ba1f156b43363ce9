package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCDemoUser
import com.zoho.creator.framework.model.ZCDemoUserType
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.report.ZCBlueprintInfo
import com.zoho.creator.framework.model.components.report.ZCBlueprintTransition
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionAuthorizationData
import com.zoho.creator.framework.model.connection.ZCConnectionAuthorizations
import com.zoho.creator.framework.model.connection.ZCConnectionForm
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {

	companion object {

		@Throws(ZCException::class)
		fun parseDemoUsersListResponse(response: String): List<ZCDemoUser> {
			try {
				val responseJSONObject = JSONObject(response)
				val code = parseCodeInResponse(responseJSONObject)

				// Any code other than 3000 is a failure: the server's "message" is shown if
				// present, otherwise the localized generic error, with the code kept as detail.
				if (code != 3000) {
					throw ZCException(
							responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")),
							5,
							"Error code: $code"
					)
				}

				val demoUserList = ArrayList<ZCDemoUser>()
				val usersArray = responseJSONObject.optJSONArray("users")
				if (usersArray != null) {
					for (i in 0 until usersArray.length()) {
						val userObj = usersArray.getJSONObject(i)
						val userId = userObj.optString("user_id")
						val userName = userObj.optString("user_name")
						val emailId = userObj.optString("email_id")
						val roleName = userObj.optString("role_name")
						val roleId = userObj.optString("role_id")
						val profileName = userObj.optString("profile_name")
						val profileId = userObj.optString("profile_id")
						val isDemoUser = userObj.optBoolean("is_demo_user", false)
						val userTypeStr = userObj.optString("user_type")
						// Any other value, including a missing "user_type", maps to USER.
						val userType = if (userTypeStr == "portal_user") {
							ZCDemoUserType.PORTAL_USER
						} else {
							ZCDemoUserType.USER
						}
						// The eighth argument is false for every listed user; only the
						// current-user entry built below passes true.
						val demoUser = ZCDemoUser(
								userId, userName, emailId, roleName, roleId, 
								profileName, profileId, false, isDemoUser, userType
						)
						demoUserList.add(demoUser)
					}
				}
				
				// The current user is listed first, with id "-1"
				val currentUser = ZOHOCreator.getCurrentUser()
				// The current-user entry is added only when the server returned at least one user,
				// so an empty response stays empty.
				if (currentUser != null && demoUserList.isNotEmpty()) {
					var currentUserName = currentUser.displayName
					// Requires at least one email address, which also serves as the name when
					// displayName is null.
					if (currentUserName == null) {
						currentUserName = currentUser.emailAddresses[0]
					}
					val currentUserEmailId = currentUser.emailAddresses[0]
					val allDemoUser = ZCDemoUser(
							"-1", currentUserName, currentUserEmailId, "", "", "", 
							"", true, false, ZCDemoUserType.USER
					)
					// Index 0 keeps this entry ahead of the server's users.
					demoUserList.add(0, allDemoUser)
				}

				return demoUserList
			} catch (e: JSONException) {
				throw ZCException(
						ZOHOCreator.getResourceString().getString("an_error_has_occured"),
						5,
						e.message
				)
			}
		}

		@Throws(ZCException::class)
		fun parseBlueprintInfoResponse(response: String): ZCBlueprintInfo? {
			try {
				val responseJSONObject = JSONObject(response)
				val code = parseCodeInResponse(responseJSONObject)
				// Unlike the other parsers, a non-3000 code returns null instead of throwing.
				if (code == 3000) {
					// blueprint_info, blueprint_field, current_stage and blueprint_id are
					// mandatory: getString throws, which becomes a ZCException. "transitions" may
					// be absent.
					val blueprintInfoJO = responseJSONObject.getJSONObject("blueprint_info")
					val blueprintField = blueprintInfoJO.getString("blueprint_field")
					val currentStage = blueprintInfoJO.getString("current_stage")
					val blueprintId = blueprintInfoJO.getString("blueprint_id")
					val availableTransitions = mutableListOf<ZCBlueprintTransition>()
					val transitionsArray = blueprintInfoJO.optJSONArray("transitions")

					if (transitionsArray != null) {
						for (i in 0 until transitionsArray.length()) {
							val transitionObj = transitionsArray.getJSONObject(i)
							val transitionId = transitionObj.optString("transition_id")
							val displayName = transitionObj.optString("display_name")
							val isCompleted = transitionObj.optBoolean("is_completed", false)
							val description = transitionObj.optString("description")
							val hasConfirmationMessage=transitionObj.has("confirmation_message")
							var confirmationContent=""
							var primaryButtonText=""
							var secondaryButtonText=""
							// When "confirmation_message" is present, its "buttons" array is
							// mandatory; without one both labels stay empty.
							if(hasConfirmationMessage){
								val transitionConfirmationMessageJO=transitionObj.getJSONObject("confirmation_message")
								confirmationContent=transitionConfirmationMessageJO.optString("content")
								val buttonsArray=transitionConfirmationMessageJO.getJSONArray("buttons")
								for(j in 0 until(buttonsArray.length())){
									val buttonJO=buttonsArray.getJSONObject(j)
									val typeInInt=buttonJO.getInt("type")
									// Type 1 sets the primary label and type 2 the secondary one;
									// other types are ignored, and a repeated type keeps the last
									// label.
									when(typeInInt){
										1->primaryButtonText=buttonJO.getString("label")
										2->secondaryButtonText=buttonJO.getString("label")
									}
								}
							}
							val transition = ZCBlueprintTransition(
									transitionId, displayName, isCompleted, description,
									hasConfirmationMessage,confirmationContent,primaryButtonText,secondaryButtonText
							)
							availableTransitions.add(transition)
						}
					}

					val blueprintInfo = ZCBlueprintInfo(
							blueprintId, blueprintField, currentStage, availableTransitions
					)
					return blueprintInfo
				} else {
					return null
				}
			} catch (e: JSONException) {
				throw ZCException(
						ZOHOCreator.getResourceString().getString("an_error_has_occured"),
						5,
						e.message
				)
			}
		}

		/**
		 * Matching is exact and case-sensitive, so "Production" falls back to defaultEnv.
		 */
		private fun getEnvironmentForEnvString(envString: String, defaultEnv: ZCEnvironment = ZCEnvironment.PRODUCTION): ZCEnvironment {
			return when (envString) {
				"development" -> ZCEnvironment.DEVELOPMENT
				"stage" -> ZCEnvironment.STAGE
				"production" -> ZCEnvironment.PRODUCTION
				else -> defaultEnv
			}
		}

		/**
		 * Any value outside 1 to 3 maps to UNKNOWN instead of failing.
		 */
		private fun getComponentTypeForGenericCompTypeInt(compTypeInInt: Int): ZCComponentType {
			return when (compTypeInInt) {
				1 -> ZCComponentType.FORM
				2 -> ZCComponentType.REPORT
				3 -> ZCComponentType.PAGE
				else -> ZCComponentType.UNKNOWN
			}
		}

		@Throws(ZCException::class)
		fun parseConnectionReferencesResponse(response: String): ArrayList<ZCConnection> {
			try {
				val responseJSONObject = JSONObject(response)
				val code = parseCodeInResponse(responseJSONObject)

				if (code != 3000) {
					throw ZCException(
							responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")),
							5,
							"Error code: $code"
					)
				}
				// Defaults to true when the flag is absent.
				var isC6Workspace=responseJSONObject.optBoolean("is_c6_workspace",true)
				val connections = java.util.ArrayList<ZCConnection>()
				val connectionArray = responseJSONObject.optJSONArray("connections")
				if (connectionArray != null) {
					for (i in 0 until connectionArray.length()) {
						val connectionJO = connectionArray.getJSONObject(i)
						val linkName = connectionJO.optString("link_name")
						// A missing "type" reaches getConnectionType as 0.
						val type = ZCConnection.getConnectionType(connectionJO.optInt("type"))
						val isConnected = connectionJO.optBoolean("connected", false)
						// One invalid entry fails the whole response. link_name and service_info
						// are always required; permit_auth is required only for a connection that
						// is not connected.
						if (linkName.isBlank() || !connectionJO.has("service_info") || (!isConnected && !connectionJO.has("permit_auth"))) {
							throw ZCException(
									ZOHOCreator.getResourceString().getString("an_error_has_occured"), 
									5, 
									"Mandatory values are not available in connections response"
							)
						}
						val connection = ZCConnection(linkName, type, isC6Workspace)
						connection.isConnected = isConnected
						// When the key is absent, the value set by the constructor is kept.
						connection.isEnvironmentBased=connectionJO.optBoolean("is_environment_based",connection.isEnvironmentBased)
						val serviceInfoJO = connectionJO.optJSONObject("service_info")
						if (serviceInfoJO != null) {
							connection.serviceLinkName = serviceInfoJO.optString("link_name")
							connection.serviceDisplayName = serviceInfoJO.optString("display_name")
							connection.serviceLogoUrl = serviceInfoJO.optString("logo_url")
						}
						val permitAuthJO = connectionJO.optJSONObject("permit_auth")
						if (permitAuthJO != null) {
							connection.isAuthorizationAllowed = permitAuthJO.optBoolean("allowed", connection.isAuthorizationAllowed)
							connection.authorizationNotAllowedReason = permitAuthJO.optString("reason")
						}
						connections.add(connection)
					}
				}
				return connections
			} catch (e: JSONException) {
				throw ZCException(
						ZOHOCreator.getResourceString().getString("an_error_has_occured"),
						5,
						e.message
				)
			}
		}

		@Throws(ZCException::class)
		fun parseComponentsResponseForConnection(response: String): ArrayList<String> {
			try {
				val responseJSONObject = JSONObject(response)
				val code = parseCodeInResponse(responseJSONObject)

				if (code != 3000) {
					throw ZCException(
							responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")),
							5,
							"Error code: $code"
					)
				}
				val displayNames = java.util.ArrayList<String>()
				val componentArray = responseJSONObject.optJSONArray("components")
				if (componentArray != null) {
					for (i in 0 until componentArray.length()) {
						val componentJO = componentArray.getJSONObject(i)
						val displayName = componentJO.optString("display_name")
						// Blank names are dropped, so the list can be shorter than the array.
						if (displayName.isNotBlank()) {
							displayNames.add(displayName)
						}
					}
				}
				return displayNames
			} catch (e: JSONException) {
				throw ZCException(
						ZOHOCreator.getResourceString().getString("an_error_has_occured"),
						5,
						e.message
				)
			}
		}

		@Throws(ZCException::class)
		fun parseExistingAuthorizationsResponseForConnection(response: String): ZCConnectionAuthorizations {
			try {
				val responseJSONObject = JSONObject(response)
				val code = parseCodeInResponse(responseJSONObject)

				// Code 6050 yields an empty result instead of an error
				if (code == 6050) {
					return ZCConnectionAuthorizations()
				}
				if (code != 3000) {
					throw ZCException(
							responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")),
							5,
							"Error code: $code"
					)
				}
				val authority = ZCConnectionAuthorizations()
				val authorizationsJO = responseJSONObject.optJSONObject("authorizations")
				if (authorizationsJO != null) {
					val authorizationArray = authorizationsJO.optJSONArray("authorization")
					if (authorizationArray != null) {
						authority.setAuthorizations(parseAuthorizationsJsonArray(authorizationArray, ZCConnectionAuthorizationData.Type.ACCOUNT))
					}
					val connectionArray = authorizationsJO.optJSONArray("connection")
					if (connectionArray != null) {
						authority.setConnections(parseAuthorizationsJsonArray(connectionArray, ZCConnectionAuthorizationData.Type.CONNECTION))
					}
				}
				return authority
			} catch (e: JSONException) {
				throw ZCException(
						ZOHOCreator.getResourceString().getString("an_error_has_occured"),
						5,
						e.message
				)
			}
		}

		@Throws(JSONException::class)
		private fun parseAuthorizationsJsonArray(jsonArray: JSONArray, type: ZCConnectionAuthorizationData.Type): java.util.ArrayList<ZCConnectionAuthorizationData> {
			val authorizations = java.util.ArrayList<ZCConnectionAuthorizationData>()
			for (i in 0 until jsonArray.length()) {
				val authorizationJO = jsonArray.getJSONObject(i)
				val id = authorizationJO.optString("id")
				// Entries with a blank or missing id are skipped; a missing name becomes an empty
				// string.
				if (id.isNotBlank()) {
					val name = authorizationJO.optString("name")
					authorizations.add(ZCConnectionAuthorizationData(name,id,type))
				}
			}
			return authorizations
		}

		@Throws(ZCException::class)
		fun parseReuseAuthorizationResponseForConnection(response: String):Boolean {
			try {
				val responseJSONObject = JSONObject(response)
				val code = parseCodeInResponse(responseJSONObject)

				if (code != 3000) {
					throw ZCException(
							responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")),
							5,
							"Error code: $code"
					)
				}
				return true
			} catch (e: JSONException) {
				throw ZCException(
						ZOHOCreator.getResourceString().getString("an_error_has_occured"),
						5,
						e.message
				)
			}
		}

		@Throws(ZCException::class)
		fun parseServiceAuthParamsResponseForConnection(response: String, zcApplication: ZCApplication): ZCConnectionForm {
			try {
				val responseJSONObject = JSONObject(response)
				val code = parseCodeInResponse(responseJSONObject)

				if (code != 3000) {
					throw ZCException(
						responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")),
						5,
						"Error code: $code"
					)
				}

				val fields = ArrayList<ZCField>()
				val fieldHashMap = HashMap<String, ZCField>()
				// Both stay empty when the response has no encryption block.
				var modulus = ""
				var exponent = ""
				val metaJSONObject = responseJSONObject.optJSONObject("meta")
				if (metaJSONObject != null) {
					val encryptionJSONObject = metaJSONObject.optJSONObject("encryption")
					if (encryptionJSONObject != null) {
						modulus = encryptionJSONObject.optString("modulus")
						exponent = encryptionJSONObject.optString("exponent")
					}
					val fieldsArray = metaJSONObject.optJSONArray("fields")
					if (fieldsArray != null) {
						val len = fieldsArray.length()
						for (i in 0 until len) {
							val fieldJSONObject = fieldsArray.getJSONObject(i)
							// A null appLinkName or appOwner throws NullPointerException, which
							// the JSONException handler does not catch.
							val fieldsOfForm = parseFieldV2(zcApplication, fieldJSONObject, zcApplication.appLinkName!!,
								"", zcApplication.appOwner!!, false, null, true, false, false, false)
							if (fieldsOfForm != null) {
								fields.add(fieldsOfForm)
								// If two fields share a name, both stay in the list but the map
								// keeps only the later one.
								fieldHashMap[fieldsOfForm.fieldName] = fieldsOfForm
							}
						}
						// Register each field as a dynamic lookup dependent of the fields it filters on
						for (field in fields) {
							if (field.lookupFilterFields.isNotEmpty()) {
								for (lookupFilterField in field.lookupFilterFields) {
									val filterField = fieldHashMap[lookupFilterField]
									// Filter names with no matching field are ignored.
									if (filterField != null) {
										filterField.dynamicLookupFields?.add(field)
									}
								}
							}
						}
					}
				}
				val connectionForm = ZCConnectionForm(fields)
				connectionForm.fieldHashMap = fieldHashMap
				connectionForm.modulus = modulus
				connectionForm.exponent = exponent
				return connectionForm
			} catch (e: JSONException) {
				throw ZCException(
					ZOHOCreator.getResourceString().getString("an_error_has_occured"),
					5,
					e.message
				)
			}
		}
	}
}
