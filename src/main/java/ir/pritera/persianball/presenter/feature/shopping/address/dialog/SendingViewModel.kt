/*
 * A view model that adds no members beyond those inherited from BaseViewModel.
 */
package ir.pritera.persianball.presenter.feature.shopping.address.dialog

import ir.pritera.persianball.presenter.adapter.BaseViewModel

class SendingViewModel : BaseViewModel()
