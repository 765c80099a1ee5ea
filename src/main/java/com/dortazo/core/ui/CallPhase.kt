/*
 * Closed set of call phases; only the ended phase carries an optional reason.
 */
package com.dortazo.core.ui

public sealed interface CallPhase {
    public data object Dialling : CallPhase
    public data object Connecting : CallPhase
    public data object Active : CallPhase
    public data class Ended(val reason: String?) : CallPhase
}
