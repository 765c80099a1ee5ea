package com.dortazo.customer

/** The four tabs, and Order for the one booking's screen, which is no tab. */
enum class CustomerScreen { Discovery, Discover, Bookings, Profile, Order }
