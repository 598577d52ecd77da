package com.app.tgtg.activities.helpdesk

import androidx.appcompat.app.AppCompatActivity

/** The help center with its general topics. */
class HelpCenterActivity : AppCompatActivity()
