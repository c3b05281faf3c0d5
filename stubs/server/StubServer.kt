// Stand-in for the app's server: it answers the app's calls from the request and its state, read
// from stubs/server-data.json (or the file that -Dstub.data names) and kept in memory.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

object StubServer {
    lateinit var data: JsonObject
    val hits = HashMap<String, Int>()
    private var server: HttpServer? = null

    @Synchronized
    fun start(port: Int) {
        data = JsonParser.parseString(File(System.getProperty("stub.data", "stubs/server-data.json")).readText()).asJsonObject
        hits.clear()
        server = server ?: HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        pairs.forEach { (name, value) -> add(name, Gson().toJsonTree(value)) }
    }

    private fun cart(): JsonObject {
        val cart = data.getAsJsonObject("cart")
        val order = cart.getAsJsonArray("items").sumOf { it.asJsonObject["price"].asLong * it.asJsonObject["count"].asLong }
        val extra = cart["serviceFee"].asLong
        val additional = cart["additionalCost"].asLong
        val detail = obj(
            "orderPrice" to order, "extraAmount" to extra, "additionalCost" to additional,
            "totalPrice" to order + extra + additional, "isFreeShipping" to (order >= cart["freeShippingFrom"].asLong)
        )
        data.getAsJsonArray("shippingMethods").map { it.asJsonObject }.forEach { detail.add(it["key"].asString + "Price", it["price"]) }
        return obj("priceDetail" to detail)
    }

    private fun pay(request: JsonObject, host: String): JsonObject {
        val code = data["nextPaymentCode"].asLong
        data.addProperty("nextPaymentCode", code + 1)
        data.getAsJsonArray("payments").add(request.apply { addProperty("code", code) })
        return obj("url" to "http://$host/pay/$code")
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        hits.merge(path, 1, Int::plus)
        val body = JsonParser.parseString(exchange.requestBody.reader().readText().ifEmpty { "{}" }).asJsonObject
        val reply = when ("${exchange.requestMethod} $path") {
            "GET /messages" -> obj("messages" to data["messages"])
            "GET /profile" -> data["profile"]
            "POST /profile" -> body.also { data.add("profile", it) }
            "GET /addresses" -> obj("addresses" to data["addresses"])
            "GET /shipping-methods" -> data["shippingMethods"]
            "GET /cart" -> cart()
            "POST /coupon" -> data.getAsJsonObject("coupons")[body["code"]?.asString]?.let { obj("percent" to it) }
            "POST /payment" -> pay(body, exchange.requestHeaders.getFirst("Host"))
            "GET /payment/last" -> obj("payment" to data.getAsJsonArray("payments").lastOrNull())
            else -> null
        }
        // The payment page: the payment is done, and the browser goes back to the app.
        val paid = reply == null && path.startsWith("/pay/")
        if (paid) exchange.responseHeaders.add("Location", data["returnUrl"].asString + "?code=" + path.substringAfterLast('/'))
        val bytes = reply?.toString()?.toByteArray() ?: ByteArray(0)
        exchange.sendResponseHeaders(if (paid) 302 else if (reply == null) 404 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
