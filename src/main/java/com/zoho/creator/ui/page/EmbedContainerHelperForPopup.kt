/*
 * Keeps a queue of URL-open requests aimed at embedded containers, accepting a new request only
 * when the container list given at construction has an entry with the same name and type.
 * postEmbedContainerOpenUrl creates the queue on its first call, so getPendingContainerOpenUrls
 * returns null until something has been posted. At most one entry per name and type pair is kept,
 * because a later request for the same pair replaces the earlier one in its existing position.
 */
package com.zoho.creator.ui.page

import com.zoho.creator.ui.page.model.EmbedContainerData
import com.zoho.creator.ui.page.model.EmbedContainerOpenUrl
import com.zoho.creator.ui.page.model.EmbedContainerType

internal class EmbedContainerHelperForPopup(private val embedContainers: List<EmbedContainerData>) {
    private var pendingContainerOpenUrls: ArrayList<EmbedContainerOpenUrl>? = null

    fun getPendingContainerOpenUrls(): ArrayList<EmbedContainerOpenUrl>? {
        return pendingContainerOpenUrls
    }

    fun postEmbedContainerOpenUrl(openUrl: EmbedContainerOpenUrl): Boolean {
        if (pendingContainerOpenUrls == null) {
            pendingContainerOpenUrls = ArrayList()
        }
        if (pendingContainerOpenUrls == null) {
            return false
        }
        val pendingContainerOpenUrls = pendingContainerOpenUrls
        requireNotNull(pendingContainerOpenUrls)
        var i = 0
        val size = pendingContainerOpenUrls.size
        // A replacement returns true without checking availability again, since the earlier entry
        // already passed that check when it was added.
        while (i < size) {
            val pendingOpenUrl = pendingContainerOpenUrls[i]
            // An entry for the same container is replaced by the newer request
            if (pendingOpenUrl.containerType == openUrl.containerType &&
                pendingOpenUrl.containerName == openUrl.containerName
            ) {
                pendingContainerOpenUrls[i] = openUrl
                return true
            }
            i++
        }
        // Example: with containers [("a", T)], posting ("b", T) returns false and leaves an empty
        // but non-null queue, while posting ("a", T) appends and returns true.
        if (isEmbedContainerAvailable(openUrl.containerName, openUrl.containerType)) {
            return pendingContainerOpenUrls.add(openUrl)
        }
        return false
    }

    fun isEmbedContainerAvailable(
        containerName: String,
        containerType: EmbedContainerType,
    ): Boolean {
        // A match needs both the type and the name to be equal; the first match ends the scan.
        for (embedContainerData in embedContainers) {
            if (containerType == embedContainerData.containerType && embedContainerData.containerName == containerName) {
                return true
            }
        }
        return false
    }

    fun findContainerTypeIfAvailable(containerName: String): EmbedContainerType? {
        // Matches on name alone, so if several containers share a name, the type of the first one
        // in list order is returned; null when none match.
        for (embedContainerData in embedContainers) {
            if (embedContainerData.containerName == containerName) {
                return embedContainerData.containerType
            }
        }
        return null
    }
}
