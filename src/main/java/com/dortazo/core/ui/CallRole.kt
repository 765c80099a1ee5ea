package com.dortazo.core.ui

/** Which side of the call this device is. */
public enum class CallRole { Customer, Barber }
