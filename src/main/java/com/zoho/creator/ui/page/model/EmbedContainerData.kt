package com.zoho.creator.ui.page.model

/** An embed container a popup declares: its name and its kind. */
data class EmbedContainerData(val containerName: String, val containerType: EmbedContainerType)
