/*
 * Holds the workspace list in memory and on disk. saveWorkSpaceInfo stores the parsed list in
 * memory and writes a JSON wrapper holding the owner's login name and the raw server response.
 * getWorkSpaceInfo prefers the memory copy. Failing that, it reads the file, checks the owner,
 * parses the stored response and remembers the result. Lookups by name, the default workspace and
 * logo pairs all go through getWorkSpaceInfo, so they share that memory-then-file path.
 */
package com.zoho.creator.framework.repository.datasource.local.file

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.WorkSpacePair
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.repository.UserRepository
import com.zoho.creator.framework.repository.datasource.local.WorkSpaceLocalDataSource
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the workspace list in memory and its raw response in workSpaceList.json, tagged with the
 * login name of the user it belongs to, so a copy left by another user is never read back.
 * Company logo file names are kept in memory.
 */
class WorkSpaceFileLocalDataSourceImpl(private val userRepository: UserRepository) : WorkSpaceLocalDataSource {

    /**
     * Volatile, so a list set on one thread is seen by lookups on others. Within this class it is
     * only ever replaced, never reset to null.
     */
    @Volatile
    private var workSpaceInfo: WorkSpaceInfo? = null
    /**
     * Keyed by workspace id, holding full file names built by saveCompanyLogoFileName. Nothing
     * writes them to disk, so they last only as long as the process.
     */
    private val companyLogoFileNames = ConcurrentHashMap<String, String>()

    private fun getWorkSpaceListFile(): File {
        return File(ZCFileUtil.getUserPrivateDirectory(), "workSpaceList.json")
    }

    /**
     * An empty string stands for no signed-in user. getWorkSpaceInfo then ignores the file, but
     * saveWorkSpaceInfo still writes the empty string as the owner.
     */
    private fun getCurrentUserLoginName(): String {
        return userRepository.getCurrentUser()?.loginName ?: ""
    }

    override fun isWorkSpaceListAvailableInCache(): Boolean {
        return getWorkSpaceInfo() != null
    }

    override fun saveWorkSpaceInfo(networkResInfo: NetworkResponse<WorkSpaceInfo>): Boolean {
        val info = networkResInfo.value ?: return false
        workSpaceInfo = info
        // With no raw body, the list stays in memory only and false is returned, even though the
        // list is now in use.
        val response = networkResInfo.response ?: return false
        val workSpaceListFile = getWorkSpaceListFile()
        // The old file is deleted before the new one is written, so a copy from an earlier save
        // cannot survive alongside it.
        if (workSpaceListFile.exists()) {
            workSpaceListFile.delete()
        }
        val fileContent = JSONObject()
        try {
            fileContent.put("user", getCurrentUserLoginName())
            fileContent.put("response", response)
        } catch (e: JSONException) {
            return false
        }
        // The raw response is stored as a string value under "response", next to "user", which is
        // why getWorkSpaceInfo reads it back with getString.
        ZOHOCreator.writeResponseToFile(fileContent.toString(), workSpaceListFile)
        return true
    }

    override fun getWorkSpaceInfo(): WorkSpaceInfo? {
        val memoryInfo = workSpaceInfo
        if (memoryInfo != null) {
            return memoryInfo
        }
        val workSpaceListFile = getWorkSpaceListFile()
        if (!workSpaceListFile.exists()) {
            return null
        }
        // A file that cannot be read is treated as no stored list.
        val fileContent = ZOHOCreator.readResponseFromFile(workSpaceListFile) ?: return null
        return try {
            val fileJson = JSONObject(fileContent)
            val storedUser = fileJson.optString("user", "")
            val currentUser = getCurrentUserLoginName()
            // The stored copy is read only for a known current user it belongs to.
            if (currentUser.isEmpty() || storedUser != currentUser) {
                return null
            }
            // If parsing fails with JSONException or ZCException, null is returned and memory
            // stays empty, so the next call tries the file again.
            val info = JSONParserNew.parseWorkSpaceListV2(fileJson.getString("response"))
            workSpaceInfo = info
            info
        } catch (e: JSONException) {
            null
        } catch (e: ZCException) {
            null
        }
    }

    override fun getCompanyLogoFileName(workSpaceId: String): String? {
        return companyLogoFileNames[workSpaceId]
    }

    override fun saveCompanyLogoFileName(workSpaceId: String, postFix: String) {
        // For example, id "w1" with postFix "logo.png" stores "w1_logo.png".
        companyLogoFileNames[workSpaceId] = workSpaceId + "_" + postFix
    }

    override fun getWorkSpaceInfoForFetchingCompanyLogo(): List<WorkSpacePair>? {
        val info = getWorkSpaceInfo() ?: return null
        val workSpacePairs = ArrayList<WorkSpacePair>()
        for (workSpace in info.workSpaceList) {
            // Workspaces without an id are skipped. A workspace whose logo name was never saved
            // gets a pair with a null name.
            val workSpaceId = workSpace.workSpaceId ?: continue
            workSpacePairs.add(WorkSpacePair(workSpaceId, companyLogoFileNames[workSpaceId]))
        }
        return workSpacePairs
    }

    override fun getWorkSpaceUsingName(workSpaceName: String?): ZCWorkSpace? {
        if (workSpaceName == null) {
            return null
        }
        val info = getWorkSpaceInfo() ?: return null
        // The first workspace whose name matches exactly wins.
        for (workSpace in info.workSpaceList) {
            if (workSpace.name == workSpaceName) {
                return workSpace
            }
        }
        return null
    }

    override fun getDefaultWorkSpace(): ZCWorkSpace? {
        return getWorkSpaceInfo()?.defaultWorkSpace
    }

    /**
     * Null when the name is null, matches no workspace, or the matched workspace has no id.
     */
    override fun getWorkSpaceId(workSpaceName: String?): String? {
        return getWorkSpaceUsingName(workSpaceName)?.workSpaceId
    }
}
