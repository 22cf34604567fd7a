/*
 * Adds nothing of its own to BaseRichRecyclerViewAdapter; VideoFragment fills it with VideoHolder
 * pages.
 */
package com.valrano.manhuasa.mvvm.view.fragment

import android.content.Context
import com.shulin.tools.base.BaseRichRecyclerViewAdapter

class VideoAdapter(context: Context) : BaseRichRecyclerViewAdapter(context)
