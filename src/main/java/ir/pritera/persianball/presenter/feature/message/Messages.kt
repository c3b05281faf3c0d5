/*
 * Push message models: a server message, the list response, and a list row with a new flag.
 */
package ir.pritera.persianball.presenter.feature.message

class Message(val id: Int, val text: String?)

class MessagesResponse(val messages: List<Message>?)

class PushMessageItem(val message: Message, val isNew: Boolean)

class PushMessage(val item: PushMessageItem)
