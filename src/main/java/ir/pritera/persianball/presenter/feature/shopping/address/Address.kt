/*
 * An address row: its id and the title shown to the user.
 */
package ir.pritera.persianball.presenter.feature.shopping.address

class Address(val id: Int, val title: String?)
