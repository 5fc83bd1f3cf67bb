/*
 * Parses subscription end dates, counts the whole days left in the system time zone, and picks a
 * day-count message. The String form of isExpired parses first and treats a missing or unreadable
 * date as not expired.
 */
package com.telsaria.ampintellij.licensing.su

import com.telsaria.ampintellij.msg.LicensingResourceBundle
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class SubscriptionDateUtils {
    companion object {
        fun isExpired(endDate: String?): Boolean {
            if (endDate != null) {
                val date = parseDate(endDate)
                if (date != null) {
                    return isExpired(date)
                }
            }
            return false
        }

        fun isExpired(endDate: Date): Boolean {
            // Zero means less than a full day is left or the date has passed, because
            // getRemainingDays clamps negative counts to 0.
            return getRemainingDays(endDate) == 0L
        }

        fun getRemainingDays(endDate: Date): Long {
            val endInstant = endDate.toInstant()
            val endLocalDate = endInstant.atZone(ZoneId.systemDefault()).toLocalDateTime()

            // DAYS.between truncates, so 30 hours left gives 1 and 20 hours gives 0.
            val between = ChronoUnit.DAYS.between(LocalDateTime.now(), endLocalDate)
            return between.coerceAtLeast(0L)
        }

        fun parseDate(text: String): Date? {
            return try {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                val date = simpleDateFormat.parse(text)

                val calendar = GregorianCalendar(Locale.ENGLISH)
                calendar.time = date
                // Setting the time to the end of the day keeps the subscription valid through the
                // last second of its final date.
                calendar[Calendar.HOUR_OF_DAY] = 23
                calendar[Calendar.MINUTE] = 59
                calendar[Calendar.SECOND] = 59

                calendar.time
            } catch (_: Throwable) {
                null
            }
        }

        fun formatDaysText(daysRemaining: Long): String {
            return when (daysRemaining) {
                // 1 and 2 to 4 each get their own form. Every other count, 0 included, uses the
                // days5 text.
                1L -> LicensingResourceBundle.message("days1")

                2L, 3L, 4L -> LicensingResourceBundle.message("days234")

                else -> LicensingResourceBundle.message("days5")
            }
        }
    }
}
