/*
 * Posts overscroll from the SpringLayout to EventBus as a BusEvent with code 125 and the distance,
 * dropping negative distances.
 */
package com.valrano.manhuasa.mvvm.view.fragment

import common.tools.core.event.BusEvent
import com.shulin.tools.widget.nestedscrolling.SpringLayout
import org.greenrobot.eventbus.EventBus

internal class OutOfBoundsListener : SpringLayout.OnOutOfBoundsListener {
    override fun onOutOfBounds(distance: Float) {
        if (distance>=0){
            EventBus.getDefault().post(BusEvent(125, distance))
        }
    }

}
