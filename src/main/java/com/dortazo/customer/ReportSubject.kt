package com.dortazo.customer

/** What a report is about: a barber, or one booking (named by its barber). */
sealed class ReportSubject(val id: String, val name: String) {
    class OfBarber(id: String, name: String) : ReportSubject(id, name)
    class OfBooking(id: String, name: String) : ReportSubject(id, name)
}
