// Stands in for the base library's SpringScrollView: a NestedScrollView whose over-scroll goes to a SpringLayout parent.
package com.shulin.tools.widget.nestedscrolling;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class SpringScrollView extends NestedScrollView {
    public SpringScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
