/*
 * Android ResultReceiver that decodes a Bundle into a WSResult and a callback type, then forwards
 * it to the WSResultCallback given at creation. Dispatch runs through the Handler made in create,
 * so callbacks run on the thread that created the receiver.
 */
package fr.zalrotec.veli.webservice.result;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class WSResultReceiver extends ResultReceiver {

    public static final String TAG = "resultReceiver";
    private WSResultCallback callback;

    private WSResultReceiver(Handler handler) {
        super(handler);
    }

    public static WSResultReceiver create(WSResultCallback callback) {
        // new Handler() binds to the current thread's Looper, so create must be called on a thread
        // that has one.
        WSResultReceiver receiver = new WSResultReceiver(new Handler());
        receiver.callback = callback;
        return receiver;
    }

    private void onResult(WSResult message) {
        callback.onResult(message);
    }

    private void onError(WSResult message) {
        callback.onError(message);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // getInt returns 0 when the type key is missing, which matches RESULT, so an untyped
        // bundle goes to onResult. Values other than 0 and 1 are dropped, and resultCode is never
        // read.
        int callbackType = resultData.getInt("type");
        WSResult result = (WSResult) resultData.getSerializable("result");
        if (callbackType == CALLBACK_TYPE.ERROR.toInt()) {
            onError(result);
        } else if (callbackType == CALLBACK_TYPE.RESULT.toInt()) {
            onResult(result);
        }
    }

    public enum CALLBACK_TYPE {
        RESULT(0),
        ERROR(1);

        int value;

        CALLBACK_TYPE(int value) {
            this.value = value;
        }

        public int toInt() {
            return this.value;
        }
    }
}
