/*
 * Tests the messages list opened from the main activity. It covers the loading overlay and which
 * rows are marked new, based on message ids kept in shared preferences between visits. StubServer
 * supplies the messages, and a test can add one to the server's data between visits.
 */
package ir.pritera.persianball

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import ir.pritera.persianball.presenter.feature.message.PushMessageRecyclerFragment
import org.junit.Test
import stubs.StubServer

class PushMessageTest : AppTest() {

    private val activity by lazy { openMain() }

    /** Each row's text, marked with * when it shows as new. */
    private fun openMessages(count: Int): List<String> {
        activity.click(R.id.messagesButton)
        // This runs the navigation transaction at once, so the list or overlay view exists before
        // it is looked up.
        activity.navHost().childFragmentManager.executePendingTransactions()
        val list = activity.find(R.id.recyclerView) as RecyclerView
        // rows lays the list out on every poll, because rows are created only during layout.
        waitFor { list.rows().size == count }
        return list.rows().map {
            val new = if (it.findViewById<View>(R.id.newBadge).visibility == View.VISIBLE) "*" else ""
            new + it.findViewById<TextView>(R.id.messageText).text
        }
    }

    @Test
    fun theOverlayShowsUntilTheFetchFails() {
        StubServer.stop()
        activity.click(R.id.messagesButton)
        activity.navHost().childFragmentManager.executePendingTransactions()
        assertEquals(View.VISIBLE, activity.visibility(R.id.loadingOverlay))
        waitFor { activity.visibility(R.id.loadingOverlay) == View.GONE }
    }

    @Test
    fun aSecondVisitMarksOnlyTheUnseenMessageAsNew() {
        openMessages(2)
        val prefs = activity.getSharedPreferences("my_prefs", Context.MODE_PRIVATE)
        // After the first visit the seen ids 1 and 2 are stored as "[1,2]" under my_list.
        assertEquals("[1,2]", prefs.getString("my_list", null))
        activity.navController().popBackStack()
        // Waiting for the list fragment to leave means that reopening builds a new one, which
        // fetches again.
        waitFor { activity.fragment() !is PushMessageRecyclerFragment }
        StubServer.data.getAsJsonArray("messages").add(JsonParser.parseString("""{"id": 3, "text": "پیام سوم"}"""))
        // Only id 3 is missing from the stored ids, so only its row carries the badge.
        assertEquals(listOf("سفارش شما ارسال شد", "تخفیف ویژه این هفته", "*پیام سوم"), openMessages(3))
    }
}
