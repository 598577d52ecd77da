package com.app.tgtg.activities.tabmorestuff.impact.orderList

import androidx.appcompat.app.AppCompatActivity

/** The user's order history (opened from the More tab for a result). */
class OrderListActivity : AppCompatActivity()
