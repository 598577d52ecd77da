package com.app.tgtg.activities.tabmorestuff.settings

import androidx.appcompat.app.AppCompatActivity

/** The account settings. */
class SettingsActivity : AppCompatActivity()
