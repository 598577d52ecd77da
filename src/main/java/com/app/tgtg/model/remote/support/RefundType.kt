/*
 * The refund kinds the server reports, CREDIT or MANUAL.
 */
package com.app.tgtg.model.remote.support

enum class RefundType { CREDIT, MANUAL }
