/*
 * Base class for the Robolectric tests. Before each test it reloads StubServer's data and starts
 * the server on the port taken from the app's base_url string. It also provides helpers that open
 * activities, reach the screen the navigation host shows, and read or click that screen's views.
 * Network replies arrive on other threads, so tests act first and then call waitFor: it idles the
 * main looper and polls a condition until it holds.
 */
package ir.pritera.persianball

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import ir.pritera.persianball.presenter.feature.shopping.OrderRecordActivity
import java.net.URI
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun startServer() {
        // The port must match base_url so the app's requests reach the stub. StubServer.start
        // reloads its data and clears hits on every test, but reuses a server that is already
        // running.
        StubServer.start(URI(RuntimeEnvironment.getApplication().getString(R.string.base_url)).port)
    }

    /** Runs the main looper until check passes. */
    fun waitFor(check: () -> Boolean) {
        // The loop runs at most 500 rounds with a 10 ms sleep, about 5 seconds. An exception in
        // check counts as false, for example when the fragment is not created yet. The final
        // assertTrue calls check once more, so an error that never clears is thrown there instead
        // of being shown as a plain false.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (runCatching(check).getOrDefault(false)) return
            Thread.sleep(10)
        }
        assertTrue(check())
    }

    fun openMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    fun openOrder(): OrderRecordActivity {
        val order = Robolectric.buildActivity(OrderRecordActivity::class.java).setup().get()
        waitFor { order.fragment() != null }
        return order
    }

    /**
     * The cast throws if the activity's primary navigation fragment is not a NavHostFragment.
     */
    fun FragmentActivity.navHost() = supportFragmentManager.primaryNavigationFragment as NavHostFragment

    fun FragmentActivity.navController() = navHost().navController

    fun FragmentActivity.fragment() = navHost().childFragmentManager.primaryNavigationFragment

    /** The view in the screen shown now, or else in the activity: a screen left may linger. */
    fun FragmentActivity.find(id: Int): View = fragment()?.view?.findViewById(id) ?: findViewById(id)

    fun FragmentActivity.text(id: Int) = (find(id) as TextView).text.toString()

    fun FragmentActivity.click(id: Int) = find(id).performClick()

    fun FragmentActivity.visibility(id: Int) = find(id).visibility

    fun View.lay() {
        // This gives the view a fixed 1080x1920 size and lays it out. A RecyclerView creates its
        // child rows only during layout, so rows and the printing in StartApp depend on this call.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    fun RecyclerView.rows(): List<View> {
        lay()
        return (0 until childCount).map(::getChildAt)
    }

    /**
     * The search is depth-first. Once a view matches, its own children are not searched.
     */
    fun <T : View> View.find(type: Class<T>): List<T> = when {
        type.isInstance(this) -> listOf(type.cast(this))
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).find(type) }
        else -> emptyList()
    }
}
