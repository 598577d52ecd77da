/*
 * Holds the packaging information section: the init block inflates the layout, requires that its
 * root is a RelativeLayout, and checks that each required child exists. It keeps the dot, the root
 * and the packaging text in PackagingInfoBinding.
 */
package com.app.tgtg.activities.itemview.modules

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.tgtg.R

import e8.ModuleBaseView

import app.viewbinding.PackagingInfoBinding

import util.ViewLookup as ViewFinder

class PackagingInfoModuleView constructor(context: Context, attributeSet: AttributeSet?) :
    ModuleBaseView(context, attributeSet) {

    var binding: PackagingInfoBinding

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_view_package_info, this, false)
        addView(view)

        // Every child of the layout is required; the first missing one fails the construction
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val dot = ViewFinder.findChildViewById(view, R.id.dot) as TextView?
            ?: throw missingView(R.id.dot)
        // The inflated root itself is cast, so a different root type fails with ClassCastException
        // rather than the missing-view exception.
        val root = view as RelativeLayout
        val packagingText = ViewFinder.findChildViewById(view, R.id.packagingText) as TextView?
            ?: throw missingView(R.id.packagingText)
        // The title and view are only checked for presence and are not put in the binding.
        ViewFinder.findChildViewById(view, R.id.title) as TextView?
            ?: throw missingView(R.id.title)
        ViewFinder.findChildViewById(view, R.id.view)
            ?: throw missingView(R.id.view)

        // The arguments are passed by position, so their order has to follow
        // PackagingInfoBinding's parameter list.
        binding = PackagingInfoBinding(dot, root, packagingText)
    }
}
