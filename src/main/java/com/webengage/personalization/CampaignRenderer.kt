/*
 * Contract for renderers: a suspending show and the view it produced.
 */
package com.webengage.personalization

import android.view.View

abstract class CampaignRenderer {

    abstract suspend fun show()

    abstract fun getView(): View?

}
