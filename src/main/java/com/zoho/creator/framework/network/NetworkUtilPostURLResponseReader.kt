/*
 * A two-argument callback that stores the response model it receives in the shared reference and
 * appends the reader's text to the shared buffer, so the caller reads both once the call returns.
 */
package com.zoho.creator.framework.network

import java.io.Reader

import kotlin.io.forEachLine
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

 class NetworkUtilPostURLResponseReader(val receivedResponseModel: Ref.ObjectRef<NetworkResponseModel>, val responseBuffer: StringBuilder) : Lambda<Unit>(2), Function2<Reader, NetworkResponseModel, Unit> {

    override fun invoke(reader: Reader, networkResponseModel: NetworkResponseModel) {
        receivedResponseModel.element = networkResponseModel
        // forEachLine drops line terminators, so the lines "a" and "b" end up as "ab". It also
        // closes the reader when it finishes.
        reader.forEachLine { responseBuffer.append(it) }
    }
}
