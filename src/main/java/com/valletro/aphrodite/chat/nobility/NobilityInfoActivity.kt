// TEMP-PLACEHOLDER: the nobility helper brings the real file
package com.valletro.aphrodite.chat.nobility

class NobilityInfoActivity : android.app.Activity() { companion object { @JvmStatic fun start(context: android.content.Context) { context.startActivity(android.content.Intent(context, NobilityInfoActivity::class.java)) } } }
