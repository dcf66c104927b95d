package com.zendevia.shopping

import com.zendevia.common.di.generateFeedElementScopeId
import com.zendevia.di.Module
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.module
import com.zendevia.shopping.internal.ShoppingImpl
import com.zendevia.shopping.internal.bottomsheet.BottomSheetViewModel

/**
 * Bindings of the shopping screens of one feed element, in the scope of
 * [generateFeedElementScopeId]: the state of its bottom sheet, which reports to the SDK's
 * [Shopping].
 */
fun scopedShoppingFeatureModule(embedInstanceId: String, elementId: String): Module = module {
    // One view model per embed and element pair, so other elements get separate sheet state.
    scopedSingle(generateFeedElementScopeId(embedInstanceId, elementId)) {
        // The cast fails unless Shopping is bound to ShoppingImpl.
        BottomSheetViewModel(inject<Shopping>() as ShoppingImpl)
    }
}
