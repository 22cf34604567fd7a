/*
 * Robolectric tests cover the account screens: feedback validation and storage, showing settings
 * and editing the profile, two title-only screens, and where the joint-member offer is hosted.
 * Tests that need the server start StandIn and sign a user in, and tearDown always stops StandIn.
 * v() finds a view by id and throws if it is missing, and type() sets an EditText's text through
 * it.
 */
package com.valrano.manhuasa.mine

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.valrano.manhuasa.R
import com.valrano.manhuasa.app.AppState
import com.valrano.manhuasa.mvvm.view.activity.*
import com.valrano.manhuasa.mvvm.view.fragment.JoIntFragment
import com.valrano.manhuasa.mvvm.viewmode.UserRefreshViewModelImpl
import com.valrano.manhuasa.testing.StandIn
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.MineRoutes

@RunWith(RobolectricTestRunner::class)
class MineScreensTest {
    @After fun tearDown() = StandIn.stop()

    /**
     * The !! throws when the id is not in the activity's layout.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!
    private fun Activity.type(id: Int, text: String) = v<EditText>(id).setText(text)

    @Test fun feedbackChecksLengthsInOrderThenIsStored() {
        val server = StandIn.start()
        val user = StandIn.login(server, "13800000010")
        val a = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val submit = a.v<View>(R.id.tv_submit)
        // Both fields are invalid here, yet only the content message shows, so content is checked
        // before contact.
        a.type(R.id.et_content, "太短了")
        a.type(R.id.et_contact, "123")
        submit.performClick()
        assertEquals(a.getString(R.string.feedback_page_text_10), ShadowToast.getTextOfLatestToast())
        a.type(R.id.et_content, "章节加载太慢，希望改进")
        submit.performClick()
        assertEquals(a.getString(R.string.tip_input_contact), ShadowToast.getTextOfLatestToast())
        // Idles so that any request the rejected submits might have sent would already have
        // reached the server.
        StandIn.await { true }
        // stored is read once here and checked again after the successful submit.
        val stored = server.routes(MineRoutes::class.java).feedback
        assertTrue(stored.isEmpty())
        a.type(R.id.et_contact, "qq123456")
        submit.performClick()
        StandIn.await { a.isFinishing }
        assertEquals(a.getString(R.string.feedback_page_text_15), ShadowToast.getTextOfLatestToast())
        assertEquals("章节加载太慢，希望改进", stored.single().get("content").asString)
        // The stored entry records the content and the id of the user who signed in.
        assertEquals(user.id, stored.single().get("userId").asInt)
    }

    @Test fun settingsShowAndTheEditedProfileComesBackOnRefresh() {
        val server = StandIn.start()
        val user = StandIn.login(server, "13800000011")
        val setUp = Robolectric.buildActivity(SetUpActivity::class.java).setup().get()
        val version = setUp.v<TextView>(R.id.tv_version)
        // Waits until the settings screen has filled in its version label.
        StandIn.await { version.text.contains("2.7.7") }
        setUp.v<View>(R.id.tv_edit).performClick()
        assertEquals(SetUpEditActivity::class.java.name, shadowOf(setUp).nextStartedActivity.component!!.className)

        val edit = Robolectric.buildActivity(SetUpEditActivity::class.java).setup().get()
        edit.type(R.id.et_nickname, "新名字")
        edit.type(R.id.et_sign, "爱看漫画")
        edit.v<RadioButton>(R.id.rb_female).isChecked = true
        edit.v<View>(R.id.tv_save).performClick()
        StandIn.await { edit.isFinishing }
        // Choosing female is stored on the server user as gender 2.
        assertEquals(2, user.info.get("gender").asInt)

        // The refresh view model runs with only its model set. It pulls the edited profile into
        // AppState, and a fresh edit screen then shows female checked.
        UserRefreshViewModelImpl().apply { model = createModel() }.refreshUserInfo()
        StandIn.await { AppState.userInfo?.username == "新名字" }
        assertEquals("爱看漫画", AppState.userInfo!!.sign)
        assertTrue(Robolectric.buildActivity(SetUpEditActivity::class.java).setup().get().v<RadioButton>(R.id.rb_female).isChecked)
    }

    @Test fun plainScreensShowTheirTitleAndGoBack() {
        // Each pair is a screen class and its expected title; the back button has to finish that
        // screen.
        for ((cls, title) in listOf(ServiceActivity::class.java to "在线客服", TeamworkActivity::class.java to "商务合作")) {
            val a = Robolectric.buildActivity(cls).setup().get()
            assertEquals(title, a.v<TextView>(R.id.tv_title).text.toString())
            a.v<View>(R.id.iv_back).performClick()
            assertTrue(a.isFinishing)
        }
    }

    @Test fun jointMemberHostsTheOfferNotEmbedded() {
        StandIn.start()
        val a = Robolectric.buildActivity(JointMemberActivity::class.java).setup().get()
        // Hosted in JointMemberActivity, the offer is not embedded; inside the home tabs it is
        // embedded.
        assertFalse((a.supportFragmentManager.findFragmentById(R.id.fl_content) as JoIntFragment).isEmbedded)
    }
}
