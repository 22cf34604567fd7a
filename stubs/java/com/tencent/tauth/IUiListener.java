// Stands in for the QQ open SDK's IUiListener (login result callback).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onCancel();
}
