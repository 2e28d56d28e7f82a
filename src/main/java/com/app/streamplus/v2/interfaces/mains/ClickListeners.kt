/*
 * Callback that RogerAdapter invokes with the event of the tapped row.
 */
package com.app.streamplus.v2.interfaces.mains

import com.app.streamplus.v2.database.smallDatas.Events

/**
 * Called with the event of the row that was tapped.
 */
interface ClickListeners {
    fun onClick(data: Events.DataBean)
}
