/*
 * Opens the main activity and prints the shown texts of the current activity, with buttons in
 * brackets, once at the start and again after each press. A press clicks the first shown TextView
 * whose text equals the label. If the press starts an activity, that activity is built and becomes
 * the current one.
 */
package ir.pritera.persianball

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The start command, not a test: prints each screen; -Dpress="label,label" presses those views. */
class StartApp : AppTest() {

    @Test
    fun start() {
        var activity: Activity = openMain()
        // The leading empty label prints the first screen before any press. A label that matches
        // no view makes first throw.
        for (label in listOf("") + System.getProperty("press", "").split(',').filter(String::isNotBlank)) {
            if (label.isNotEmpty()) activity.window.decorView.find(TextView::class.java).first { it.isShown && it.text.toString() == label }.performClick()
            shadowOf(activity).nextStartedActivity?.let {
                @Suppress("UNCHECKED_CAST")
                activity = Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get()
            }
            // Each round idles the looper once, because waitFor { true } returns after one idle,
            // then sleeps 20 ms. Fifty rounds give replies about a second to arrive.
            repeat(50) {
                waitFor { true }
                Thread.sleep(20)
            }
            val root = activity.window.decorView.apply { lay() }
            println("\n== ${activity.javaClass.simpleName}")
            root.find(TextView::class.java).filter { it.isShown && it.text.isNotEmpty() }.forEach { println(if (it is Button) "[${it.text}]" else it.text) }
        }
    }
}
