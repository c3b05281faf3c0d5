// Stand-in for the date-picker library that the profile screen calls (it can't be had here).
// Months are 1-12.
package unnamed

import android.icu.util.Calendar
import android.icu.util.GregorianCalendar
import android.icu.util.ULocale

interface PersianPickerListener {
    fun onDateSelected(persianPickerDate: PersianPickerDate)
}

class PersianPickerDate(val year: Int, val month: Int, val day: Int)

class PersianDate(val year: Int, val month: Int, val day: Int)

class CivilDate(val year: Int, val month: Int, val day: Int) {
    constructor(calendar: java.util.Calendar) : this(
        calendar.get(java.util.Calendar.YEAR),
        calendar.get(java.util.Calendar.MONTH) + 1,
        calendar.get(java.util.Calendar.DAY_OF_MONTH)
    )
}

object DateConverter {
    fun civilToPersian(date: CivilDate): PersianDate {
        val persian = Calendar.getInstance(ULocale("fa_IR@calendar=persian"))
        persian.timeInMillis = GregorianCalendar(date.year, date.month - 1, date.day).timeInMillis
        return PersianDate(persian.get(Calendar.YEAR), persian.get(Calendar.MONTH) + 1, persian.get(Calendar.DAY_OF_MONTH))
    }
}
