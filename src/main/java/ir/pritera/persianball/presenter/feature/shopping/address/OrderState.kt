/*
 * The state of an order-screen load: a value, a failure with its exception, or loading.
 */
package ir.pritera.persianball.presenter.feature.shopping.address

sealed class OrderState<out T> {
    class Success<T>(val value: T) : OrderState<T>()
    class Failure(val exception: Exception?) : OrderState<Nothing>()
    object Loading : OrderState<Nothing>()
}
