/*
 * Lists the on-demand feature modules the app can install, MAP and AR.
 */
package com.zoho.creator.ui.base.dynamicfeature

enum class FeatureModule {
    MAP,AR
}
