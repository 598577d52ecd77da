/*
 * Lists help topics as tappable rows: the topics carried in the "helpcenter" request, or, without
 * a request, the general topics fetched from the order repository. Tapping a row shows the topic's
 * body in a dialog. The exception is the refund topic of an order, which opens AutoRefundActivity
 * with the order's id.
 */
package com.app.tgtg.activities.helpdesk

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import base.AppInstances
import base.BaseActivity
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.contactus.autorefund.AutoRefundActivity
import helpcenter.HelpCenterRequest
import helpcenter.HelpTopic
import kotlinx.coroutines.launch
import viewbinding.ToolbarBinding
import widgets.AlertDialogBuilder

/**
 * The help topics of an order ("helpcenter" extra), or the general topics. A topic shows its answer;
 * the refund topic of an order opens the refund screen for it.
 */
class HelpCenterActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_center)
        val request = intent.getParcelableExtra<HelpCenterRequest>("helpcenter")
        val toolbar = ToolbarBinding.bind(findViewById(R.id.toolbar))
        // The request's title wins; without a request, the default help center title shows.
        toolbar.tvToolbarTitle.setText(request?.titleRes ?: R.string.help_center_title)
        toolbar.ivToolbarBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        if (request != null) {
            showTopics(request.topics, request)
        } else {
            // A failed fetch adds no rows, leaving the list empty.
            lifecycleScope.launch { AppInstances.orderRepository.getHelpTopics().onSuccess { showTopics(it, null) } }
        }
    }

    private fun showTopics(topics: List<HelpTopic>, request: HelpCenterRequest?) {
        val list = findViewById<LinearLayout>(R.id.topicList)
        for (topic in topics) {
            // Inflating with the list as parent, but not attached, gives the row its layout
            // params; addView attaches it below.
            val row = layoutInflater.inflate(R.layout.help_topic_row, list, false) as TextView
            // A topic without a title shows its key.
            row.text = topic.title ?: topic.key
            row.setOnClickListener {
                // The refund action opens the refund screen only when there is a request, since
                // the order id comes from it. Among general topics it shows a dialog like the
                // others.
                if (topic.action == "AUTO_REFUND" && request != null) {
                    startActivity(Intent(this, AutoRefundActivity::class.java).putExtra("ORDER_ID", request.order.orderId))
                } else {
                    val builder = AlertDialogBuilder(this)
                    builder.message = topic.body
                    builder.setPositiveButton(R.string.allergens_popup_positive_button)
                    builder.show()
                }
            }
            list.addView(row)
        }
    }
}
