/*
 * Each constant's type string matches the PersonalInfo property of the same name.
 */
package unnamed

/** The Bundle keys of the edited profile values. */
enum class InfoType(val type: String) {
    NAME("name"),
    FAMILY_NAME("familyName"),
    LATIN_NAME("latinName"),
    LATIN_FAMILY_NAME("latinFamilyName"),
    NATIONALITY("nationality"),
    NATIONAL_CODE("nationalCode"),
    GENDER("gender")
}
