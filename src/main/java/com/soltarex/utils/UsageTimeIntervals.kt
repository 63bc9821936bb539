package com.soltarex.utils

import android.os.Build

import androidx.annotation.RequiresApi

import java.time.LocalDateTime
import java.util.Calendar

object UsageTimeIntervals {

    /**
     * Minutes since local midnight, 0..1439; for example, 14:35 gives 14 * 60 + 35 = 875.
     */
    fun rangeInHour() = getMinutesFromBeginningOfDay()

    /**
     * 7 * 24 * 60 = 10080 minutes.
     */
    fun rangeInHourWeek() = 10080

    /**
     * 30 days: 30 * 1440 = 43200 minutes.
     */
    fun rangeInHourOneMonth() = 43200

    /**
     * 180 days: 180 * 1440 = 259200 minutes.
     */
    fun rangeInHourSixMonth() = 259200

    /**
     * 365 days: 365 * 1440 = 525600 minutes.
     */
    fun rangeInHourYear() = 525600

    /**
     * The L keeps the products in Long; 365 days is 31,536,000,000 ms, beyond Int range.
     */
    private const val DAY_IN_MILLIS = 24 * 60 * 60 * 1000L

    private const val WEEK_IN_MILLIS = 7 * DAY_IN_MILLIS

    private const val MONTH_IN_MILLIS = 30 * DAY_IN_MILLIS

    private const val YEAR_IN_MILLIS = 365 * DAY_IN_MILLIS

    private fun getMinutesFromBeginningOfDay(): Int {
        val minutesFromBeginningOfDay = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getMinutesFromBeginningOfDayJavaTime()
        } else {
            getMinutesFromBeginningOfDayCalendar()
        }

        return minutesFromBeginningOfDay
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun getMinutesFromBeginningOfDayJavaTime(): Int {
        val currentDate = LocalDateTime.now()

        // In the midnight hour the result is just the minute, 0..59, the same as the general
        // formula gives.
        return if (currentDate.hour == 0) {
            currentDate.minute
        } else {
            currentDate.hour * 60 + currentDate.minute
        }
    }

    private fun getMinutesFromBeginningOfDayCalendar(): Int {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        return if (hour != 0) {
            hour * 60 + minute
        } else {
            minute
        }
    }

    // Method to get the start of the day (00:00:00.000) and the start of the next day
    fun getDailyInterval(): Pair<Long, Long> {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
            setToStartOfDay(this)
        }

        val startOfDay = calendar.timeInMillis
        // A fixed 24 hours, so on a daylight-saving change day the end is an hour off from the
        // next midnight.
        val endOfDay = startOfDay + DAY_IN_MILLIS // Add 24 hours (in milliseconds)

        return Pair(startOfDay, endOfDay)
    }

    // Method to get the start and end of the week (7 days)
    fun getWeeklyInterval(): Pair<Long, Long> {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
            setToStartOfDay(this)
        }

        // The span ends at today's midnight, so today is excluded; it covers the 7 previous days.
        val endOfWeek = calendar.timeInMillis
        val startOfWeek = endOfWeek - WEEK_IN_MILLIS // 7 days back

        return Pair(startOfWeek, endOfWeek)
    }

    // Method to get the start and end of the month (30 days)
    fun getMonthlyInterval(): Pair<Long, Long> {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
            setToStartOfDay(this)
        }

        // Ends at today's midnight; 30 days back, not a calendar month.
        val endOfMonth = calendar.timeInMillis
        val startOfMonth = endOfMonth - MONTH_IN_MILLIS // 30 days back

        return Pair(startOfMonth, endOfMonth)
    }

    // Method to get the start and end of the year (365 days)
    fun getYearlyInterval(): Pair<Long, Long> {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
            setToStartOfDay(this)
        }

        // Ends at today's midnight; 365 days back, so a leap year is one day short.
        val endOfYear = calendar.timeInMillis
        val startOfYear = endOfYear - YEAR_IN_MILLIS // 365 days back

        return Pair(startOfYear, endOfYear)
    }

    // Helper method to set the calendar to the start of the day (00:00:00.000)
    private fun setToStartOfDay(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }
}
