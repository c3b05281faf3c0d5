/*
 * Shows a user's personal profile and lets them change it, keeping a shared draft (personalInfo)
 * in a view model owned by the parent fragment. onCreateView inflates the layout and either
 * fetches the profile or republishes a cached one. onViewCreated then starts three collectors: one
 * fills the fields and the draft from the profile, one applies single-field edits from
 * EditInfoViewModel, and one reports save progress with toasts. Birth dates come from a Persian
 * date picker whose listener converts the picked date to a Gregorian one through a Julian day
 * number. The binding must be assigned in onCreateView before any of these collectors or the
 * listener touch it.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import ir.pritera.persianball.R
import ir.pritera.persianball.presenter.adapter.BaseFragment
import ir.pritera.persianball.presenter.feature.profile.EditInfoViewModel
import ir.pritera.persianball.presenter.feature.profile.personalInformation.PersonalInfoViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PersonalInformationFragment : BaseFragment() {

    /**
     * Assigned only in onCreateView; every collector and DatePickerListener read it afterwards, so
     * it must not be touched before the view exists.
     */
    private lateinit var binding: PersonalInformationBinding

    /**
     * Scoped to the parent fragment, so the profile, its cache and the personalInfo draft are
     * shared with that parent and outlive this fragment's view.
     */
    private val personalInfoViewModel by viewModels<PersonalInfoViewModel>(
        { requireParentFragment() }
    )

    /**
     * Scoped to this fragment alone, unlike personalInfoViewModel.
     */
    private val editInfoViewModel by viewModels<EditInfoViewModel>()

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(activity),
            R.layout.personal_information, container, false
        )

        // With a cached profile, it is pushed into profileState instead of calling getProfile
        // again, so returning to this screen does not refetch.
        viewLifecycleOwner.lifecycleScope.launch {
            if (personalInfoViewModel.cache.profile == null) {
                personalInfoViewModel.getProfile()
            } else {
                personalInfoViewModel.profileState.value = personalInfoViewModel.cache.profile
            }
        }
        binding.genderLayout.setOnClickListener {
            binding.genderLayout.visibility = View.GONE
            binding.familyName.visibility = View.VISIBLE
        }
        binding.nameLayout.setOnClickListener { binding.genderLayout.visibility = View.VISIBLE }
        binding.familyNameLayout.setOnClickListener {
            binding.familyNameLayout.visibility = View.GONE
            binding.name.visibility = View.VISIBLE
        }
        binding.latinNameLayout.setOnClickListener { binding.familyNameLayout.visibility = View.VISIBLE }
        binding.latinFamilyNameLayout.setOnClickListener {
            binding.latinFamilyNameLayout.visibility = View.GONE
            binding.latinFamilyName.visibility = View.VISIBLE
        }
        binding.nationalCodeLayout.setOnClickListener { binding.latinFamilyNameLayout.visibility = View.VISIBLE }
        binding.nationalityLayout.setOnClickListener {
            binding.nationalityLayout.visibility = View.GONE
            binding.latinName.visibility = View.VISIBLE
        }
        binding.birthDateLayout.setOnClickListener { binding.nationalityLayout.visibility = View.VISIBLE }
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // whenStarted suspends the block while the view lifecycle is below STARTED, and
        // collectLatest cancels work on an older emission when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            whenStarted {
                personalInfoViewModel.profileFlow.collectLatest {
                    // A null emission is ignored; for each non-null field the value is copied into
                    // the draft and shown, while null fields leave both the draft and the text
                    // unchanged.
                    it?.let { profile ->
                        personalInfoViewModel.personalInfo.id = profile.id

                        profile.name?.let { name ->
                            personalInfoViewModel.personalInfo.name = name
                            binding.name.setText(name)
                        }

                        profile.familyName?.let { family ->
                            personalInfoViewModel.personalInfo.familyName = family
                            binding.familyName.setText(family)
                        }

                        profile.latinName?.let { latinName ->
                            personalInfoViewModel.personalInfo.latinName = latinName
                            binding.latinName.setText(latinName)
                        }

                        profile.latinFamilyName?.let { family ->
                            personalInfoViewModel.personalInfo.latinFamilyName = family
                            binding.latinFamilyName.setText(family)
                        }

                        profile.birthDate?.let { birthDate ->
                            personalInfoViewModel.personalInfo.birthDate = birthDate

                            // An empty string shows a blank field; otherwise the value is read as
                            // a Gregorian yyyy-MM-dd date, converted to Persian and its parts
                            // joined with slashes. Text not matching the pattern makes parse
                            // throw.
                            val date = if (birthDate.isEmpty())
                                ""
                            else {
                                val parsedDate = SimpleDateFormat("yyyy-MM-dd").parse(birthDate)
                                val calendar = Calendar.getInstance()
                                calendar.time = parsedDate
                                val date = DateConverter.civilToPersian(CivilDate(calendar)).let { Triple(it.year, it.month, it.day) }
                                "${date.first}/${date.second}/${date.third}"
                            }
                            binding.birthDate.setText(date)
                        }

                        profile.gender?.let { gender ->
                            personalInfoViewModel.personalInfo.gender = gender
                            binding.gender.setText(FormatUtils.formatGender(gender))
                        }

                        profile.nationalCode?.let { national ->
                            personalInfoViewModel.personalInfo.nationalCode = national
                            binding.nationalCode.setText(national)
                        }

                        profile.nationality?.let { nationality ->
                            personalInfoViewModel.personalInfo.nationality = nationality
                            binding.nationality.setText(nationality)
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            whenStarted {
                // Each key is checked on its own, so one emission may update any subset of fields;
                // absent keys are skipped, and white text marks a field set from an edit.
                editInfoViewModel.editedInfo.collectLatest {
                    it.getString(InfoType.NAME.type, null)?.let { name ->
                        binding.name.setText(name)
                        binding.name.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                        personalInfoViewModel.personalInfo.name = name
                    }
                    it.getString(InfoType.FAMILY_NAME.type, null)?.let { familyName ->
                        binding.familyName.setText(familyName)
                        binding.familyName.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                        personalInfoViewModel.personalInfo.familyName = familyName
                    }
                    it.getString(InfoType.LATIN_NAME.type, null)?.let { name ->
                        binding.latinName.setText(name)
                        binding.latinName.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                        personalInfoViewModel.personalInfo.latinName = name
                    }
                    it.getString(InfoType.LATIN_FAMILY_NAME.type, null)?.let { familyName ->
                        binding.latinFamilyName.setText(familyName)
                        binding.latinFamilyName.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                        personalInfoViewModel.personalInfo.latinFamilyName = familyName
                    }
                    it.getString(InfoType.NATIONALITY.type, null)?.let { nationality ->
                        binding.nationality.setText(nationality)
                        binding.nationality.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                        personalInfoViewModel.personalInfo.nationality = nationality
                    }
                    // Only exactly ten characters that are all digits are accepted. isDigit also
                    // admits non-ASCII digits, and digitToInt plus joinToString turns them into
                    // ASCII, e.g. ten Persian digits become "0123456789" in the draft while the
                    // field shows them as typed. Anything else only shows a toast and leaves the
                    // draft unchanged.
                    it.getString(InfoType.NATIONAL_CODE.type, null)?.let { national ->
                        if (national.length == 10 && national.all(Char::isDigit)) {
                            binding.nationalCode.setText(national)
                            binding.nationalCode.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                            personalInfoViewModel.personalInfo.nationalCode = national.map(Char::digitToInt).joinToString("")
                        } else {
                            Toast.makeText(
                                requireContext(),
                                "کد ملی ده رقمی را به درستی وارد کنید.",
                                Toast.LENGTH_LONG
                            )
                                .show()
                        }
                    }
                    // Text exactly equal to the compared literal is stored as "male"; any other
                    // text, including an empty string, is stored as "female".
                    it.getString(InfoType.GENDER.type, null)?.let { gender ->
                        binding.gender.setText(gender)
                        binding.gender.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                        personalInfoViewModel.personalInfo.gender = if (gender == "مرد") "male" else "female"
                    }
                }
            }
        }

        // The listener keeps a reference to this fragment so it can write both the field and the
        // draft when a date is picked.
        binding.datePickerButton.setOnClickListener {
            val picker = TimePicker().also {
                it.listener = DatePickerListener(this)
            }
            picker.show(parentFragmentManager, "TimePickers")
        }

        viewLifecycleOwner.lifecycleScope.launch {
            whenStarted {
                // Error and Loading only show toasts; Success also replaces the draft with the
                // returned PersonalInfo when it is non-null, so later edits build on the saved
                // values.
                personalInfoViewModel.saveResult.collectLatest {
                    when (it) {
                        is Resource.Error -> {
                            Toast.makeText(
                                requireActivity(),
                                "ذخیره اطلاعات انجام نشد، دوباره تلاش کنید",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                        is Resource.Loading -> {
                            Toast.makeText(
                                requireActivity(),
                                "در حال ذخیره اطلاعات",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                        is Resource.Success -> {
                            (it.data as PersonalInfo?)?.let { t ->
                                personalInfoViewModel.personalInfo = t
                            }
                            Toast.makeText(
                                requireActivity(),
                                "اطلاعات با موفقیت ذخیره شد",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    companion object {
    }

    /**
     * Shows the picked Persian date, stores it as a Gregorian date and toasts it.
     */
    class DatePickerListener(private val fragment: PersonalInformationFragment) : PersianPickerListener {
        /**
         * Single-digit parts are zero-padded for display, e.g. year 1403, month 1, day 1 gives
         * "1403-01-01", while month 11 stays 11.
         */
        override fun onDateSelected(persianPickerDate: PersianPickerDate) {
            val month = persianPickerDate.month

            val paddedMonth = if (month.toString().length == 1)
                "0$month"
            else
                month

            val day = persianPickerDate.day
            val paddedDay = if (day.toString().length == 1)
                "0$day"
            else
                day
            val shamsi = "${persianPickerDate.year}-$paddedMonth-$paddedDay"
            val date =
                FormatUtils.formatDate(shamsi)

            fragment.binding.birthDate.setText(date)
            fragment.binding.birthDate.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.white))
            val persianDate = PersianDate(
                persianPickerDate.year,
                persianPickerDate.month,
                persianPickerDate.day
            )
            // Worked example for 1403/1/1: gy = 929, gy2 = 1403, gm = 0, gd = 1 + 339 + 511730 + 0
            // + 1948320 = 2460390.
            var jy = persianDate.year
            val jm = persianDate.month
            val jd = persianDate.day
            val gy: Long
            var gm: Long
            var gd: Long

            // Persian date -> Julian day number
            gy = (if (jy >= 0) {
                jy - 474
            } else {
                jy - 473
            }).toLong()
            // gy2 is the year's position inside a 2820-year cycle, shifted by 474; the gy / 2820
            // term below adds 1029983 days per whole cycle.
            val gy2 = gy % 2820 + 474
            // Months 1 to 6 have 31 days and the rest 30, so days before month 8 are 30 * 7 + 6 =
            // 216, which equals 6 * 31 + 30.
            gm = (if (jm <= 7) {
                31 * (jm - 1)
            } else {
                30 * (jm - 1) + 6
            }).toLong()
            gd = jd + gm
            gd += ((682 * gy2 - 110) / 2816) + (gy2 - 1) * 365 + (gy / 2820) * 1029983 + 1948320

            // Julian day number -> Gregorian date (Julian calendar before 1582-10-15)
            val civilDay: Int
            val civilMonth: Int
            val civilYear: Int
            // Continuing the example with gd = 2460390: a1 = 69, a becomes 8785, b = 24, a becomes
            // 50, gm = 1, giving day 20, month 3 and year 100 * 20 + 24 = 2024.
            if (gd > 2299160) {
                var a = gd + 68569
                val a1 = 4 * a / 146097
                a -= (146097 * a1 + 3) / 4

                val b = 4000 * (a + 1) / 1461001

                a -= 1461 * b / 4 - 31

                gm = 80 * a / 2447

                civilDay = (a - 2447 * gm / 80).toInt()
                a = gm / 11

                civilMonth = (gm + 2 - 12 * a).toInt()
                civilYear = (100 * (a1 - 49) + b + a).toInt()
            } else {
                // Julian-calendar branch: k counts whole 1461-day four-year cycles, n is the year
                // inside the current cycle and i the day offset used to derive month and day.
                val j = gd + 1402
                val k = (j - 1) / 1461
                val l = j - 1461 * k
                val n = (l - 1) / 365 - l / 1461
                val i = l - 365 * n + 30

                gm = 80 * i / 2447

                civilDay = (i - 2447 * gm / 80).toInt()
                val a = gm / 11

                civilMonth = (gm + 2 - 12 * a).toInt()
                civilYear = (4 * k + n + a - 4716).toInt()
            }
            val gregorianDate = CivilDate(civilYear, civilMonth, civilDay)
            // Parts are stored without padding, so the example gives "2024-3-20".
            fragment.personalInfoViewModel.personalInfo.birthDate = "${gregorianDate.year}-${gregorianDate.month}-${gregorianDate.day}"

            // The toast shows the padded Persian string, not the stored Gregorian one.
            Toast.makeText(fragment.context, shamsi, Toast.LENGTH_SHORT).show();
        }
    }

}
