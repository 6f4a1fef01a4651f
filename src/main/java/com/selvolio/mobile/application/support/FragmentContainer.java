package com.selvolio.mobile.application.support;

import android.view.View;

/**
 * Container that gives access to the views hosting a Fragment.
 */
 interface FragmentContainer {

    /**
     * Finds a view with the specified id.
     * @param id id of the view.
     * @return The view, or null if none is found.
     */
    View findViewById(int id);
}
