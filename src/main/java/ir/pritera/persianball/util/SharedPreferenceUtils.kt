/*
 * Reads the stored list of message ids, which is saved as a JSON array of numbers in private
 * preferences.
 */
package ir.pritera.persianball.util

import android.app.Application
import android.content.Context
import com.google.gson.Gson

class SharedPreferenceUtils(val application: Application) {

    /** The message ids stored under "my_list" in "my_prefs". */
    fun getMessageIds(): List<Int> {
        val json = application.getSharedPreferences("my_prefs", Context.MODE_PRIVATE)
            .getString("my_list", null) ?: return emptyList()
        // Malformed JSON makes Gson throw.
        return Gson().fromJson(json, Array<Int>::class.java).toList()
    }
}
