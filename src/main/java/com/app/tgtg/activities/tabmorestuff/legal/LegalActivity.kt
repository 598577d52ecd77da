package com.app.tgtg.activities.tabmorestuff.legal

import androidx.appcompat.app.AppCompatActivity

/** The legal screen. */
class LegalActivity : AppCompatActivity()
