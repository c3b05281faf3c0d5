/*
 * The outcomes of a server call: a body, no body, an HTTP error message, a thrown exception, or
 * not yet started.
 */
package ir.pritera.persianball.presenter.feature.message

sealed class ApiResponse<out T> {
    class Success<T>(val data: T) : ApiResponse<T>()
    object Empty : ApiResponse<Nothing>()
    class Error(val message: String) : ApiResponse<Nothing>()
    class Exception(val throwable: Throwable) : ApiResponse<Nothing>()
    object Initial : ApiResponse<Nothing>()
}
