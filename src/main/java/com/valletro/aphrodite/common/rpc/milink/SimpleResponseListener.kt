/*
 * Turns a MiLink response into a typed callback. The packet bytes are parsed with the given
 * protobuf parser, and the subclass reads the return code from the result. One of onSuccess or
 * onFailed is then queued through TaskExecutor's executeOnMainThread.
 */
package com.valletro.aphrodite.common.rpc.milink

import com.google.protobuf.GeneratedMessage
import com.google.protobuf.Parser
import com.mi.milink.sdk.aidl.PacketData
import com.mi.milink.sdk.session.common.ResponseListener
import com.valletro.aphrodite.common.utils.LogInfo
import com.xiaomi.gamecenter.sdk.TaskExecutor

abstract class SimpleResponseListener<T : GeneratedMessage> @JvmOverloads constructor(
    private val parser: Parser<T>,
    private val successCode: Int = 0
) : ResponseListener {

    companion object {
        const val DEFAULT_ERROR_MSG = "请求失败"
    }

    private fun runOnUi(func: () -> Unit) {
        TaskExecutor.getInstance().executeOnMainThread(Runnable {
            func()
        })
    }

    override fun onDataSendSuccess(code: Int, data: PacketData?) {
        // A nonzero transport code skips parsing and reaches onFailed with that code and no
        // response.
        if (code == 0) {
            try {
                val rsp = parser.parseFrom(data?.getData())
                if (null == rsp) {
                    runOnUi {
                        onFailed(-1, null, DEFAULT_ERROR_MSG)
                    }
                    return;
                }
                // With the default successCode 0, a reply carrying code 3 goes to onFailed(3, rsp,
                // DEFAULT_ERROR_MSG); only an exact match reaches onSuccess.
                val retCode = rsp.let { getRetCode(it) }
                if (retCode != successCode) {
                    runOnUi {
                        onFailed(retCode, rsp, DEFAULT_ERROR_MSG)
                    }
                    return;
                }
                runOnUi {
                    onSuccess(rsp)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogInfo.log("请求失败：error:${e}")
                runOnUi {
                    onFailed(-1, null, DEFAULT_ERROR_MSG)
                }
            }
        } else {
            runOnUi {
                onFailed(code, null, DEFAULT_ERROR_MSG)
            }
        }
    }

    override fun onDataSendFailed(errCode: Int, errMsg: String?) {
        runOnUi {
            // A null or empty message from the transport is replaced by DEFAULT_ERROR_MSG.
            onFailed(errCode, null, if (errMsg.isNullOrEmpty()) DEFAULT_ERROR_MSG else errMsg)
        }
    }

    abstract fun getRetCode(rsp: T): Int

    abstract fun onFailed(retCode: Int, rsp: T?, defErrorMsg: String)

    abstract fun onSuccess(rsp: T)
}
