/*
 * Reads latitude, longitude and radius as numbers, saves them in WidgetSettings and closes with
 * RESULT_OK. An invalid field keeps the screen open and marks that field.
 */
package com.app.tgtg.activities.locationpicker

import android.os.Bundle
import android.view.View
import android.widget.EditText
import base.BaseActivity
import com.app.tgtg.R
import prefs.WidgetSettings
import userdata.LocationRepository

/** Picks the location and radius the app searches around; a pick ends with RESULT_OK. */
class LocationPickerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_picker)
        setupToolbar()
        LocationRepository.getInstance(applicationContext).checkLocationSettings(this)
        findViewById<View>(R.id.btnSetLocation).setOnClickListener {
            // Fields are checked in order and the first invalid one stops the save. A bad latitude
            // therefore leaves the longitude and radius unchecked and unmarked.
            val latitude = number(R.id.latitudeInput) ?: return@setOnClickListener
            val longitude = number(R.id.longitudeInput) ?: return@setOnClickListener
            val radius = number(R.id.radiusInput) ?: return@setOnClickListener
            // Stored as one text; for example, 55.6 and 12.5 give "55.6,12.5".
            WidgetSettings.setSelectedLocation("$latitude,$longitude")
            WidgetSettings.setRadius(radius)
            setResult(RESULT_OK)
            finish()
            overridePendingTransition(R.anim.stay, R.anim.slide_out_from_top_to_bottom)
        }
    }

    /** The field's number, or null with the field marked when it holds none. */
    private fun number(id: Int): Double? {
        val field = findViewById<EditText>(id)
        return field.text.toString().trim().toDoubleOrNull().also {
            field.error = if (it == null) getString(R.string.location_picker_invalid) else null
        }
    }
}
