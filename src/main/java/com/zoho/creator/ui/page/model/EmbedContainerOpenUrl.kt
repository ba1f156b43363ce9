package com.zoho.creator.ui.page.model

import com.zoho.creator.framework.model.components.ZCOpenUrl

/** A url to open in the named embed container once the popup shows it. */
data class EmbedContainerOpenUrl(val containerName: String, val containerType: EmbedContainerType, val openUrl: ZCOpenUrl)
