/*
 * Common ViewModel base with a paging state of push messages: subclasses write it through
 * _pagingData, and screens read it through pagingData.
 */
package ir.pritera.persianball.presenter.adapter

import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import ir.pritera.persianball.presenter.feature.message.PushMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

open class BaseViewModel : ViewModel() {
    /** Null until the first page is set. */
    protected val _pagingData = MutableStateFlow<PagingData<PushMessage>?>(null)
    val pagingData: StateFlow<PagingData<PushMessage>?> = _pagingData
}
