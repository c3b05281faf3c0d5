/*
 * Tests the personal-information screen reached from the profile button. That screen is a
 * PersonalInformationFragment inside the current navigation fragment. Its data lives in a
 * PersonalInfoViewModel scoped to the parent fragment, and edits arrive through an
 * EditInfoViewModel scoped to the child. The tests cover fields filled from StubServer's profile,
 * validation of edits, Persian-to-Gregorian dates through the picker, saving and a failed save,
 * and row toggles.
 */
package ir.pritera.persianball

import android.app.AlertDialog
import android.widget.NumberPicker
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import ir.pritera.persianball.presenter.feature.profile.EditInfoViewModel
import ir.pritera.persianball.presenter.feature.profile.personalInformation.PersonalInfoViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.StubServer
import unnamed.PersonalInformationFragment
import unnamed.PersianPickerDate

class ProfileTest : AppTest() {

    private val activity by lazy { openMain() }

    private fun openProfile(): PersonalInformationFragment {
        activity.click(R.id.profileButton)
        // A non-empty nationality field is taken as the sign that the profile has loaded.
        waitFor { activity.text(R.id.nationality).isNotEmpty() }
        return activity.fragment()!!.childFragmentManager.fragments.single() as PersonalInformationFragment
    }

    /**
     * The info is read from the parent fragment's ViewModel, the same holder the screen fills and
     * saves from.
     */
    private fun PersonalInformationFragment.info() =
        ViewModelProvider(requireParentFragment())[PersonalInfoViewModel::class.java].personalInfo

    @Test
    fun theProfileFillsEveryFieldAndIsFetchedOnce() {
        val fields = listOf(R.id.name, R.id.familyName, R.id.latinName, R.id.latinFamilyName, R.id.birthDate, R.id.gender, R.id.nationalCode, R.id.nationality)
        val shown = listOf("علی", "رضایی", "Ali", "Rezaei", "1369/1/1", "مرد", "1234567890", "ایرانی")
        openProfile()
        assertEquals(shown, fields.map { activity.text(it) })
        activity.navController().popBackStack()
        openProfile()
        assertEquals(shown, fields.map { activity.text(it) })
        // Two visits must cause only one GET. The hits count includes POSTs to /profile as well,
        // but nothing is saved in this test.
        assertEquals(1, StubServer.hits["/profile"])
    }

    @Test
    fun editedValuesAreTakenButAMalformedNationalCodeIsRefused() {
        val fragment = openProfile()
        val edited = ViewModelProvider(fragment)[EditInfoViewModel::class.java].editedInfo
        // The national code contains a letter. The test expects the name to be applied, the code
        // refused with a toast, and "زن" to be stored as "female".
        edited.value = bundleOf("name" to "رضا", "gender" to "زن", "nationalCode" to "12345678x9")
        waitFor { activity.text(R.id.name) == "رضا" }
        assertEquals("کد ملی ده رقمی را به درستی وارد کنید.", ShadowToast.getTextOfLatestToast())
        assertEquals("1234567890", activity.text(R.id.nationalCode))
        edited.value = bundleOf("nationalCode" to "0012345678")
        val info = fragment.info()
        waitFor { info.nationalCode == "0012345678" }
        assertEquals("رضا female", "${info.name} ${info.gender}")
    }

    @Test
    fun aPickedDateShowsAndIsSavedAsGregorian() {
        val fragment = openProfile()
        activity.click(R.id.datePickerButton)
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The NumberPickers, taken in tree order, are set to year, month and day.
        dialog.window!!.decorView.find(NumberPicker::class.java).zip(listOf(1400, 1, 1)).forEach { (picker, value) -> picker.value = value }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { activity.text(R.id.birthDate) == "1400/01/01" }
        assertEquals("1400-01-01", ShadowToast.getTextOfLatestToast())
        // The Gregorian date is kept without zero padding, unlike the padded Persian date that is
        // shown.
        assertEquals("2021-3-21", fragment.info().birthDate)

        activity.click(R.id.saveButton)
        waitFor { ShadowToast.getTextOfLatestToast() == "اطلاعات با موفقیت ذخیره شد" }
        assertTrue(ShadowToast.showedToast("در حال ذخیره اطلاعات"))
        // A POST /profile body replaces the stub's profile, so the saved date can be read back
        // from its data.
        assertEquals("2021-3-21", StubServer.data.getAsJsonObject("profile")["birthDate"].asString)
    }

    @Test
    fun aFailedSaveToastsTheError() {
        openProfile()
        StubServer.stop()
        activity.click(R.id.saveButton)
        waitFor { ShadowToast.getTextOfLatestToast() == "ذخیره اطلاعات انجام نشد، دوباره تلاش کنید" }
    }

    @Test
    fun rowClicksToggleTheViews() {
        openProfile()
        activity.click(R.id.nameLayout)
        assertEquals(0, activity.visibility(R.id.genderLayout))
        activity.click(R.id.genderLayout)
        // The value 8 is View.GONE and 0 is View.VISIBLE.
        assertEquals(listOf(8, 0), listOf(activity.visibility(R.id.genderLayout), activity.visibility(R.id.familyName)))
    }

    @Test
    fun persianDatesConvertToGregorianAcrossMonthAndCalendarEdges() {
        val fragment = openProfile()
        val listener = PersonalInformationFragment.DatePickerListener(fragment)
        // 1400/8/1 gives 23 October 2021, which crosses a month boundary. Year 960 falls before
        // the 1582 calendar switch, so its expected value fixes which calendar the conversion uses
        // for old dates.
        mapOf(
            PersianPickerDate(1400, 8, 1) to "2021-10-23",
            PersianPickerDate(960, 1, 1) to "1581-3-11"
        ).forEach { (date, gregorian) ->
            listener.onDateSelected(date)
            assertEquals(gregorian, fragment.info().birthDate)
        }
    }
}
