// Stand-in for the date-picker library that the profile screen calls by obfuscated names (it
// can't be had here): ry1 the listener, z41 the picked date, my1 a Persian date, gn a Gregorian
// date, by1 the conversion.
package unnamed

import android.icu.util.Calendar
import android.icu.util.GregorianCalendar
import android.icu.util.ULocale

interface ry1 {
    fun a(persianPickerDate: z41)
}

/** g() the year, e() the month (1-12), c() the day. */
class z41(private val year: Int, private val month: Int, private val day: Int) {
    fun g() = year
    fun e() = month
    fun c() = day
}

/** c the year, d the month (1-12), f the day; so is gn. */
class my1(val c: Int, val d: Int, val f: Int)

class gn(val c: Int, val d: Int, val f: Int) {
    constructor(calendar: java.util.Calendar) : this(
        calendar.get(java.util.Calendar.YEAR),
        calendar.get(java.util.Calendar.MONTH) + 1,
        calendar.get(java.util.Calendar.DAY_OF_MONTH)
    )
}

object by1 {
    fun m(date: gn): my1 {
        val persian = Calendar.getInstance(ULocale("fa_IR@calendar=persian"))
        persian.timeInMillis = GregorianCalendar(date.c, date.d - 1, date.f).timeInMillis
        return my1(persian.get(Calendar.YEAR), persian.get(Calendar.MONTH) + 1, persian.get(Calendar.DAY_OF_MONTH))
    }
}
