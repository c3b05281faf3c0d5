/*
 * Fetches the payment once, when the view model is created, and republishes it through a shared
 * flow that replays the latest value to each new collector. The repository call runs on the IO
 * dispatcher. A success with data emits the mapped payment, an error emits null, and any other
 * result emits nothing.
 */
package ir.pritera.persianball.presenter.feature.shopping.orderComplete

import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.pritera.persianball.presenter.adapter.BaseViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import unnamed.Payment
import unnamed.Repository
import unnamed.Resources
import unnamed.mapPayment

@HiltViewModel
class OrderCompleteViewModel @Inject constructor(private val shoppingCartRepository: Repository) : BaseViewModel(){

    /**
     * Replaying one value keeps the last payment, so a subscriber that arrives after the fetch
     * still receives it.
     */
    private val mutableState: MutableSharedFlow<Payment?> = MutableSharedFlow(replay = 1)
    val paymentFlow: SharedFlow<Payment?> = mutableState.asSharedFlow()

    init {
        viewModelScope.launch {
            getPayment()
        }
    }

    suspend fun getPayment(){
        flow {
            emit(shoppingCartRepository.getPayment())
        }.flowOn(Dispatchers.IO)
            .collect {
                when(it){
                    is Resources.Success -> {
                        // A success without data emits nothing, so collectors keep their previous
                        // value or have none.
                        it.data?.let {
                            mutableState.emit(mapPayment(it.payment))
                        }
                    }
                    is Resources.Error -> {
                        mutableState.emit(null)
                    }
                    else -> {}
                }
        }
    }
}
