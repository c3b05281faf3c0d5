/*
 * Display helpers that turn gender codes into words and dashed dates into slashed ones.
 */
package unnamed

object FormatUtils {
    fun formatGender(gender: String) = when (gender) {
        "male" -> "مرد"
        "female" -> "زن"
        else -> gender
    }

    /** 1400-01-05 shows as 1400/01/05. */
    fun formatDate(date: String) = date.replace('-', '/')
}
