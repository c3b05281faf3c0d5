/*
 * A dialog of three number pickers for a Persian year, month and day, starting at today's date
 * converted from the device calendar.
 */
package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/** The birth date picker: a Persian year, month and day, handed to listener on OK. */
class TimePicker : DialogFragment() {

    /**
     * The listener is read when OK is pressed; if it is unset, OK just closes the dialog.
     */
    var listener: PersianPickerListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val today = DateConverter.civilToPersian(CivilDate(Calendar.getInstance()))
        // Years run from 1300 to 1500 and months from 1 to 12. Days always run from 1 to 31,
        // whatever the month. A start value outside its range is clamped by NumberPicker.
        val pickers = listOf(1300..1500 to today.year, 1..12 to today.month, 1..31 to today.day).map { (range, start) ->
            NumberPicker(requireContext()).apply {
                minValue = range.first
                maxValue = range.last
                value = start
            }
        }
        val layout = LinearLayout(requireContext())
        pickers.forEach { layout.addView(it) }
        return AlertDialog.Builder(requireContext())
            .setView(layout)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                listener?.onDateSelected(PersianPickerDate(pickers[0].value, pickers[1].value, pickers[2].value))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
