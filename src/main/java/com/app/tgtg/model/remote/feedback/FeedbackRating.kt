/*
 * A three-step feedback rating, from SAD through NEUTRAL to HAPPY.
 */
package com.app.tgtg.model.remote.feedback

enum class FeedbackRating { SAD, NEUTRAL, HAPPY }
