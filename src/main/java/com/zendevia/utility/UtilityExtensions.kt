/*
 * Wraps a lambda in SingleClickListener so that the view's clicks reach it through onSingleClick.
 */
@file:JvmName("UtilityExtensionsKt")

package com.zendevia.utility

import android.view.View
import com.zendevia.utility.internal.SingleClickListener

fun View.setOnSingleClick(doClick: (View) -> Unit) {
    setOnClickListener(object : SingleClickListener() {
        override fun onSingleClick(view: View) {
            doClick(view)
        }
    })
}
