/*
 * Fetches messages from the repository and turns each response into a single page of PagingData
 * for the list. Messages whose ids are not among the stored ids are flagged as new. Every id the
 * collector sees is also added to the messages set, which the fragment later saves.
 */
package ir.pritera.persianball.presenter.feature.message

import androidx.lifecycle.SavedStateHandle
import androidx.paging.PagingData
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.pritera.persianball.presenter.adapter.BaseViewModel
import kotlinx.coroutines.flow.FlowCollector
import javax.inject.Inject

@HiltViewModel
class PushMessageViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val profileRepository: ProfileRepository
) : BaseViewModel() {

    /**
     * Ids are added on every Success, each once, and never removed here.
     */
    val messages = LinkedHashSet<Int>()
    /**
     * Creates a new collector for each call, carrying that call's stored ids. It returns only when
     * the repository flow completes.
     */
    suspend fun getMessages(storedIds: List<Int>) {
        val responseFlow = profileRepository.fetchMessages()
        responseFlow
            .collect(MessagesCollector(storedIds))

    }

    /**
     * Declared inner so that emit can write the outer messages set and _pagingData.
     */
    inner class MessagesCollector(private val storedIds: List<Int>) :
        FlowCollector<ApiResponse<MessagesResponse?>> {
        override suspend fun emit(response: ApiResponse<MessagesResponse?>) {
            when (response) {
                is ApiResponse.Success -> {
                    // Messages whose ids are not stored yet are marked as new
                    val messagePage: List<PushMessage> = response.data?.messages?.map {
                        messages.add(it.id)
                        // For example, with stored ids [3,7] and incoming ids 3 and 5, item 5 is
                        // flagged as new, item 3 is not, and both ids join the messages set.
                        PushMessage(PushMessageItem(it, (it.id !in storedIds)))
                    } ?: emptyList()
                    // If data or its message list is null, the page is empty, but it is still
                    // non-null, so the fragment still hides its overlay.
                    _pagingData.value = PagingData.from(messagePage)

                }

                is ApiResponse.Empty -> {
                }

                is ApiResponse.Error -> {
                    // An empty page hides the overlay; the stored ids stay.
                    messages.addAll(storedIds)
                    _pagingData.value = PagingData.empty()
                }

                is ApiResponse.Exception -> {
                    // Handled the same way as Error.
                    messages.addAll(storedIds)
                    _pagingData.value = PagingData.empty()
                }

                is ApiResponse.Initial -> {
                }
            }
        }

    }
}
