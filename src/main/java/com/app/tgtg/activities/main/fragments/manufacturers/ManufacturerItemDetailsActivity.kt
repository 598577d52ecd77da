package com.app.tgtg.activities.main.fragments.manufacturers

import base.BaseActivity

/** Placeholder until the checkout issue's manufacturer item screen is merged. */
class ManufacturerItemDetailsActivity : BaseActivity()
