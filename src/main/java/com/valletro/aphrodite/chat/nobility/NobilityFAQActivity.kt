/*
 * Opens the nobility FAQ in the app's web view. It hands WebViewActivity the address in the "url"
 * extra: the configured web host plus "/nobility/faq".
 */
package com.valletro.aphrodite.chat.nobility

import android.content.Context
import android.content.Intent
import com.valletro.aphrodite.common.AppConfig
import com.valletro.aphrodite.webview.base.WebViewActivity

/** The nobility questions and answers, an H5 page. */
class NobilityFAQActivity : WebViewActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, NobilityFAQActivity::class.java)
                .putExtra("url", AppConfig.webHost + "/nobility/faq"))
        }
    }
}
