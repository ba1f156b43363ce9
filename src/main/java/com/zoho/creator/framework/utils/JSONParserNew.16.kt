package com.zoho.creator.framework.utils

import android.text.Html
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ar.ARMarker
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.ar.ARModelAnnotation
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.model.ar.Vector3D
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCFilterValue
import com.zoho.creator.framework.model.connection.OAuthConnectionAuthorizationTask
import com.zoho.creator.framework.model.workflow.Task
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Each parser treats response code 3000 as success.
 */
class JSONParserNew {

	companion object {

		@JvmStatic
		@Throws(ZCException::class)
		fun parseAuthorizationCreationResponseForConnection(response: String): ZCActionResult {
			try {
				val actionResult = ZCActionResult()
				val responseJSONObject = JSONObject(response)
				if (parseCodeInResponse(responseJSONObject) == 3000) {
					actionResult.setError(false)
					val tasksJSONArray = responseJSONObject.optJSONArray("tasks")
					if (tasksJSONArray != null) {
						val tasks = ArrayList<Task>()
						for (i in 0 until tasksJSONArray.length()) {
							val task = tasksJSONArray.getJSONObject(i)
							// Tasks other than open_url are ignored, but an open_url task with an
							// unknown handling type or a blank URL fails the whole response.
							if (task.optString("task") == "open_url") {
								val url = task.optString("url", "")
								val handlingTypeStr = task.optString("oauth_handling_type", "")
								val handlingType = when(handlingTypeStr) {
									"url_interception" -> OAuthConnectionAuthorizationTask.HandlingType.TYPE_INTERCEPTION
									"window_post_message" -> OAuthConnectionAuthorizationTask.HandlingType.TYPE_POST_MESSAGE
									else -> null
								}
								if (handlingType != null && url.isNotBlank()) {
									tasks.add(OAuthConnectionAuthorizationTask(url,handlingType))
								} else {
									val message = ZOHOCreator.getResourceString().getString("an_error_has_occured")
									throw ZCException(message, 5, "Invalid response values in Oauth tesk response")
								}
							}
						}
						// Set only when "tasks" is present; an array with no open_url tasks gives
						// an empty list.
						actionResult.setConnectionsTaskActions(tasks)
					}
				} else {
					// A non-3000 code is reported through the result rather than thrown, unlike
					// the other parsers here.
					actionResult.setError(true)
					val errorMessage = responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
					actionResult.setMainErrorMessage(errorMessage)
				}
				return actionResult
			} catch (e: JSONException) {
				val message = ZOHOCreator.getResourceString().getString("an_error_has_occured")
				throw ZCException(message,5,e.message)
			}
		}

		@JvmStatic
		@Throws(ZCException::class)
		fun parseOptionsResponseForConnection(response: String): ArrayList<ZCChoice> {
			try {
				val choices = ArrayList<ZCChoice>()
				val responseJSONObject = JSONObject(response)
				val code = parseCodeInResponse(responseJSONObject)
				if (code == 3000) {
					val optionsJSONArray = responseJSONObject.optJSONArray("options")
					if (optionsJSONArray != null) {
						for (i in 0 until optionsJSONArray.length()) {
							val option = optionsJSONArray.getJSONObject(i)
							// "id" is required and a missing one fails the whole list; a missing
							// text becomes "".
							choices.add(ZCChoice(option.getString("id"), option.optString("text")))
						}
					}
				} else {
					val errorMessage = responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
					throw ZCException(errorMessage, 5, "Error code: $code")
				}
				return choices
			} catch (e: JSONException) {
				val message = ZOHOCreator.getResourceString().getString("an_error_has_occured")
				throw ZCException(message,5,e.message)
			}
		}

		@JvmStatic
		@Throws(ZCException::class)
		fun parseARSets(response: String): ArrayList<ARSet> {
			try {
				val responseJSONObject = JSONObject(response)
				val code = parseCodeInResponse(responseJSONObject)
				if (code == 3000) {
					// Unlike the connection parsers, "ar_sets" is required; without it the
					// JSONException is turned into ZCException.
					val ARSetsJSON = responseJSONObject.getJSONArray("ar_sets")
					val arSetList = ArrayList<ARSet>(ARSetsJSON.length())
					for (i in 0 until ARSetsJSON.length()) {
						val arSetJSON: JSONObject = ARSetsJSON[i] as JSONObject
						val name = arSetJSON.optString("ar_set_name", "")
						// Type 1 is a marker set; any other value, including a missing one (read
						// as 0), gives a markerless set.
						val type: ARSet.Type = if (arSetJSON.optInt("ar_set_type") == 1) ARSet.Type.MARKER_SET else ARSet.Type.MARKERLESS_SET
						val id = arSetJSON.optString("ar_set_id")
						val arSet = ARSet(name, type, id)
						val array = arSetJSON.optJSONArray("ar_models")
						if (array != null) {
							for (j in 0 until array.length()) {
								val arSetObject = array[j] as JSONObject
								val arModel = parseARModel(arSetObject)
								// Models that fail to parse are left out, so a set can end up with
								// no models.
								if (arModel != null) arSet.getModels().add(arModel)
							}
						}
						arSetList.add(arSet)
					}
					return arSetList
				} else {
					val errorMessage = responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
					throw ZCException(errorMessage, 5, "Error code: $code")
				}
			} catch (e: JSONException) {
				val message = ZOHOCreator.getResourceString().getString("an_error_has_occured")
				throw ZCException(message,5,e.message)
			}
		}

		/**
		 * Model file key, model file URL and thumbnail key are required; if any is missing this
		 * returns null and the caller drops the model. A missing id becomes "-1".
		 */
		internal fun parseARModel(modelJson: JSONObject): ARModel? {
			return try {
				val name = modelJson.optString("model_name", "")
				val id = modelJson.optString("model_id", "-1")
				val modelKey = modelJson.getString("model_file_key")
				val modelURL = modelJson.getString("model_file_url")
				val thumbnailKey = modelJson.getString("thumbnail_file_key")
				val hasAnnotation = modelJson.optBoolean("has_annotation", false)
				val arModel = ARModel(name, id, modelKey, modelURL, thumbnailKey, hasAnnotation)

				val markersJSON = modelJson.optJSONArray("markers")
				if (markersJSON != null) {
					val markers : MutableList<ARMarker> = mutableListOf()
					for (i in 0 until markersJSON.length()){
						val markerJSON = markersJSON[i]
						// Entries that are not strings are skipped
						val markerValue = markerJSON as? String
						markerValue?.let {
							val arMarker = ARMarker(markerValue)
							markers.add(arMarker)
						}
					}
					arModel.setMarkers(markers)
				}

				modelJson.optJSONObject("render_details")?.let {
					it.optJSONObject("camera_position")?.let { cameraPositionJSON ->
						val cameraPosition = Vector3D()
						parse3dPosition(cameraPositionJSON, cameraPosition)
						arModel.setCameraPosition(cameraPosition)
					}
				}
				arModel
			} catch (e: JSONException) {
				e.printStackTrace()
				null
			}
		}

		/**
		 * Returns null for the whole array if any entry raises JSONException. Positions are
		 * written into the vectors the annotation already holds.
		 */
		private fun parseARModelAnnotations(annotationsJSON: JSONArray): ArrayList<ARModelAnnotation>? {
			return try {
				val annotations = ArrayList<ARModelAnnotation>()
				for (j in 0 until annotationsJSON.length()) {
					val annotationObject = annotationsJSON[j] as JSONObject
					val annotation = ARModelAnnotation();
					annotation.setTitle(annotationObject.optString("title", ""))
					annotation.setDescription(annotationObject.optString("text", ""))

					annotationObject.optJSONObject("geometry")?.let { geometry ->
						geometry.optJSONObject("position")?.let { position ->
							parse3dPosition(position, annotation.getGeometryPosition())
						}
					}
					annotationObject.optJSONObject("camera")?.let { camera ->
						camera.optJSONObject("position")?.let { position ->
							parse3dPosition(position, annotation.getCameraPosition())
						}
					}
					annotations.add(annotation)
				}
				annotations
			} catch (e: JSONException) {
				null
			}
		}


		/**
		 * A missing coordinate becomes NaN, since optDouble returns NaN for an absent key.
		 */
		private fun parse3dPosition(position3dJson: JSONObject, vector3D: Vector3D) {
			vector3D.setX(position3dJson.optDouble("x").toFloat())
			vector3D.setY(position3dJson.optDouble("y").toFloat())
			vector3D.setZ(position3dJson.optDouble("z").toFloat())
		}

		@JvmStatic
		@Throws(ZCException::class)
		fun parseAndSetARModelDetailsForReport(response: String, arModel: ARModel) {
			try {
				val responseJSONObject = JSONObject(response)
				val code = parseCodeInResponse(responseJSONObject)
				if (code == 3000) {
					if (responseJSONObject.optJSONArray("annotation") != null) {
						// Annotations become null, not a partial list, when any single annotation
						// fails to parse.
						arModel.setAnnotations(parseARModelAnnotations(responseJSONObject.optJSONArray("annotation")!!))
					}
					responseJSONObject.optJSONObject("render_details")?.let { renderDetails ->
						renderDetails.optJSONObject("camera_position")?.let { cameraPositionJSON ->
							val cameraPosition = Vector3D()
							parse3dPosition(cameraPositionJSON, cameraPosition)
							arModel.setCameraPosition(cameraPosition)
						}
					}
					arModel.setRenderDetailsFetchRequired(false)
				} else {
					val errorMessage = responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
					throw ZCException(errorMessage, 5, "Error code: $code")
				}
			} catch (e: JSONException) {
				e.printStackTrace()
			}
		}


		@JvmStatic
		fun parseAutoFilterOptions(response: String): List<ZCFilter>? {
			try {
				val responseJSONObject = JSONObject(response)
				if (responseJSONObject.optInt("code") == 3000) {
					val autofilters = ArrayList<ZCFilter>()
					val filtersJSONArray: JSONArray = responseJSONObject.getJSONArray("autofilters")
					for (i in 0 until filtersJSONArray.length()) {
						val filtervalues = ArrayList<ZCFilterValue>()
						val filterJSONObject: JSONObject = filtersJSONArray.getJSONObject(i)
						val displayExpr: String = if (filterJSONObject.has("labelname")) {
							filterJSONObject.getString("labelname")
						} else ""
						val labelValue: String = if (filterJSONObject.has("displayname")) {
							filterJSONObject.getString("displayname")
						} else ""
						val isSaturated: Boolean = if (filterJSONObject.has("issaturated")) {
							filterJSONObject.getBoolean("issaturated")
						} else { false }
						val optionsDigest: String? = if (filterJSONObject.has("options_digest")) { filterJSONObject.getString("options_digest") } else { null }

						if (filterJSONObject.has("values")) {
							val valsObj = filterJSONObject["values"]
							val valueJSONArray: JSONArray = filterJSONObject.getJSONArray("values")
							for (j in 0 until valueJSONArray.length()) {
								val valueobj = valueJSONArray[j]
								var id = ""
								var displayText = ""
								// A value is either a plain string or an object with id and HTML value
								if (valueobj is String) {
									id = valueobj as String
									displayText = id
								} else if (valueobj is JSONObject) {
									val valueObj = valueobj as JSONObject
									if (valueObj.has("id")) {
										id = valueObj.getString("id")
									} else {
										id = ""
									}
									if (valueObj.has("value")) {
										displayText = valueObj.getString("value")
										// Entities and tags are reduced to plain text, e.g. "a
										// &amp; b" becomes "a & b".
										val fromHtml = Html.fromHtml(displayText)
										displayText = fromHtml.toString()
									} else {
										displayText = ""
									}
								}

								val vals = ZCFilterValue(id, displayText)
								filtervalues.add(vals)
							}
						}
						val autoFilter = ZCFilter(displayExpr, labelValue, false)
						autoFilter.setOptionsDigest(optionsDigest)
						autoFilter.setSaturated(isSaturated)
						autoFilter.addValues(filtervalues)
						autofilters.add(autoFilter)
					}
					return autofilters
				} else {
					val errorMessage = responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
					throw ZCException(errorMessage, 5, "Error code: ${responseJSONObject.optInt("code")}")
				}
			} catch (exce: JSONException) {
				exce.message
			}
			return null
		}

		@JvmStatic
		@Throws(ZCException::class)
		fun parseRecordsCountRespose(response: String): Int {
			try {
				val responseJson: JSONObject = JSONObject(response)
				val code: Int = responseJson.optInt("code")
				if (code != 3000) {
					val errorMessage: String = responseJson.optString("message",ZOHOCreator.getResourceString().getString("an_error_has_occured"))
					throw ZCException(errorMessage, 5, "Error code: $code")
				}
				val result: JSONObject = responseJson.getJSONObject("result")
				// The count arrives as a string, e.g. "42" gives 42; a missing or non-numeric
				// value returns -1 instead of throwing.
				val countStr: String = result.getString("records_count")
				return countStr.toInt()
			} catch (exce: JSONException) {
				exce.message
			} catch (exc: NumberFormatException) {
				exc.message
			}
			return -1
		}

		@JvmStatic
		fun parseOpenUrlWindowType(windowTypeValue: String?): ZCOpenUrl.WindowType {
			if (windowTypeValue.equals("Same window", true)) return ZCOpenUrl.WindowType.SAME_WINDOW
			if (windowTypeValue.equals("New window", true)) return ZCOpenUrl.WindowType.NEW_WINDOW
			if (windowTypeValue.equals("Popup window", true)) return ZCOpenUrl.WindowType.POPUP_WINDOW
			if (windowTypeValue.equals("Parent window", true)) return ZCOpenUrl.WindowType.PARENT_WINDOW
			if (windowTypeValue.equals("iframe", true)) return ZCOpenUrl.WindowType.IFRAME
			return ZCOpenUrl.WindowType.NEW_WINDOW
		}

		@JvmStatic
		fun parseFontDownloadUrls(response: String): java.util.HashMap<String, String>? {
			try {
				val responseJSON = JSONObject(response)
				val code = parseCodeInResponse(responseJSON)
				if (code == 3000) {
					val fontsDownloadMap = HashMap<String, String>()
					val responsejson = responseJSON.getJSONObject("response")
					val regularFontUrl = responsejson.optString("regular")
					val lightFontUrl = responsejson.optString("light")
					val semiboldFontUrl = responsejson.optString("semibold")
					val boldFontUrl = responsejson.optString("bold")
					// Empty URLs are left out, so the map holds only the weights the server sent
					// and may be empty.
					if (regularFontUrl.isNotEmpty()){
						fontsDownloadMap.put("Regular", regularFontUrl)
					}
					if (lightFontUrl.isNotEmpty()){
						fontsDownloadMap.put("Light", lightFontUrl)
					}
					if (semiboldFontUrl.isNotEmpty()){
						fontsDownloadMap.put("SemiBold", semiboldFontUrl)
					}
					if (boldFontUrl.isNotEmpty()){
						fontsDownloadMap.put("Bold", boldFontUrl)
					}
					return fontsDownloadMap
				} else {
					val errorMessage = responseJSON.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
					throw ZCException(errorMessage, 5, "Error code: $code")
				}
			} catch (exce: Exception) {
				val mainMessage = ZOHOCreator.getResourceString().getString("an_error_has_occured")
				throw ZCException(mainMessage, 5, exce.message)
			}
		}

	}
}
