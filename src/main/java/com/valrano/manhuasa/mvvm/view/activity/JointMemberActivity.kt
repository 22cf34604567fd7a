/*
 * Hosts JoIntFragment in the title screen's content area, with isEmbedded set to false.
 */
package com.valrano.manhuasa.mvvm.view.activity

import com.valrano.manhuasa.R
import com.valrano.manhuasa.mvvm.view.fragment.JoIntFragment

/** The joint-member offer as a screen of its own. */
class JointMemberActivity : TitleActivity("联合会员") {
    override fun initView() {
        super.initView()
        // Skips adding when the container already holds a fragment, such as one restored after
        // recreation.
        if (supportFragmentManager.findFragmentById(R.id.fl_content) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_content, JoIntFragment().apply { isEmbedded = false })
                .commit()
        }
    }
}
