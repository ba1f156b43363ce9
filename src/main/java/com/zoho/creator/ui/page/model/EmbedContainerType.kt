package com.zoho.creator.ui.page.model

/** Where a popup's embedded component is shown: inside the page (panel) or over it (dialog). */
enum class EmbedContainerType {
    PANEL, DIALOG
}
