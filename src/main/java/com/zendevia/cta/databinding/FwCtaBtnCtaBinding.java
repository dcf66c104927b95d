/*
 * Gives typed access to a layout that must contain a MaterialButton with id cta. inflate adds the
 * layout into a parent and then runs bind on that parent, and bind looks the button up under
 * whatever root it is given.
 */
package com.zendevia.cta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendevia.cta.R;
import com.google.android.material.button.MaterialButton;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class FwCtaBtnCtaBinding {
    public final MaterialButton cta;
    private final View rootView;

    private FwCtaBtnCtaBinding(View view, MaterialButton materialButton) {
        this.rootView = view;
        this.cta = materialButton;
    }

    public static FwCtaBtnCtaBinding bind(View view) {
        int id = R.id.cta;
        // findChildViewById searches under view for the id; a null result means the layout lacks
        // the button.
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
        if (materialButton != null) {
            return new FwCtaBtnCtaBinding(view, materialButton);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static FwCtaBtnCtaBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Objects.requireNonNull(viewGroup, "parent");
        // Given a non-null parent, this inflate overload attaches the layout to the parent, so the
        // button is found under the parent.
        layoutInflater.inflate(R.layout.fw_cta__btn_cta, viewGroup);
        return bind(viewGroup);
    }

    /**
     * Returns the view passed to bind; after inflate that is the parent ViewGroup, not the
     * inflated layout.
     */
    public View getRoot() {
        return this.rootView;
    }
}
