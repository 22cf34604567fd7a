// Stands in for the base library's LiveData (com.shulin.tools.base.BaseLiveData): a MutableLiveData.
package com.shulin.tools.base;

import androidx.lifecycle.MutableLiveData;

public class BaseLiveData<T> extends MutableLiveData<T> {
}
