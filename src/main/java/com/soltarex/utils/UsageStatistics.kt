package com.soltarex.utils

import android.app.usage.UsageStatsManager
import android.content.Context
import java.util.concurrent.TimeUnit

/**
 * Foreground time of a package in milliseconds over one of the UsageTimeIntervals periods:
 * 0 daily, 1 weekly, 2 monthly, 3 yearly.
 */
fun getPackageUsageStatistics(context: Context, packageName: String, period: Int): Long {
    val (start, end) = when (period) {
        0 -> UsageTimeIntervals.getDailyInterval()
        1 -> UsageTimeIntervals.getWeeklyInterval()
        2 -> UsageTimeIntervals.getMonthlyInterval()
        else -> UsageTimeIntervals.getYearlyInterval()
    }
    val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
    return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, start, end)
        .filter { it.packageName == packageName }
        .sumOf { it.totalTimeInForeground }
}

/**
 * "2h 5m", "12m 3s" or "45s", by the largest unit the time reaches.
 */
fun formatUsageStatistics(timeInMillis: Long): String {
    val hours = TimeUnit.MILLISECONDS.toHours(timeInMillis)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis) % 60
    val seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis) % 60
    return when {
        hours > 0 -> "${hours}h ${minutes}m"
        minutes > 0 -> "${minutes}m ${seconds}s"
        else -> "${seconds}s"
    }
}
