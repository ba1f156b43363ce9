package com.zoho.creator.ui.form

/**
 * A form screen that may be showing a payment: acknowledging an error there runs its back action.
 */
interface PaymentHandling {
    fun onBackPressed()
}
