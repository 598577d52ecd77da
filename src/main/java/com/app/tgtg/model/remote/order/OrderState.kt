package com.app.tgtg.model.remote.order

/** RESERVED: stock held for an order that is not paid yet. */
enum class OrderState { ACTIVE, REDEEMED, REFUNDED_OR_CANCELLED, UNREDEEMED, NOT_COLLECTED, SHIPPED, DELIVERED, RESERVED }
