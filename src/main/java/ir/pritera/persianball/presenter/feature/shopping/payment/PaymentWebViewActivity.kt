/*
 * Loads the payment page in a WebView and ends with RESULT_OK as soon as the page navigates to the
 * configured return address.
 */
package ir.pritera.persianball.presenter.feature.shopping.payment

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import ir.pritera.persianball.R

/** Shows the payment page of the "url" extra until it sends the browser back to the app. */
class PaymentWebViewActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Any other address loads in the WebView as usual; leaving with the back button
                // returns RESULT_CANCELED.
                if (!url.startsWith(getString(R.string.payment_return_url))) return false
                setResult(RESULT_OK)
                finish()
                return true
            }
        }
        setContentView(webView)
        // A missing url extra loads an empty address.
        webView.loadUrl(intent.getStringExtra("url").orEmpty())
    }
}
