/*
 * Converts between date strings, epoch milliseconds and countdown parts for order and sale timers.
 * Each call builds its own SimpleDateFormat in the device's default time zone, so calls share no
 * state. The comparison functions return a signed millisecond difference whose sign tells whether
 * a moment has passed. The split functions break such a difference into days, hours, minutes and
 * seconds for display. Several functions take only a time of day and attach today's date before
 * comparing.
 */
package com.company.xiaojiuwo.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

object TimeUtils {

    /**
     * 当前时间与半小时对比
     * 返回值若为正数，说明没有超过半小时 若为负数 说明超过半小时
     */
    @Throws(ParseException::class)
    fun currentTimeLastHalfHour(time: String): Long {
        val harf = 30 * 60 * 1000//订单有效时长半小时=30 *60 *1000
        val currentTime: Date=
            Date()
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        val date = format.parse(time)

        // The deadline is the parsed time plus 30 minutes. For a time 10 minutes ago this returns
        // 1,800,000 - 600,000 = 1,200,000 ms. An unparsable string throws ParseException.
        return date.time + harf - currentTime.time
    }

    /**
     * 重载 当前时间与半小时对比
     * 返回值若为正数，说明没有超过半小时 若为负数 说明超过半小时
     */
    @Throws(ParseException::class)
    fun currentTimeLastHalfHour(time: String, currentTimeMillis: Long): Long {
        val harf = 30 * 60 * 1000//订单有效时长半小时=30 *60 *1000
        // A zero or negative currentTimeMillis falls back to the device clock; any positive value
        // is used as the reference instant instead.
        val currentTime: Long = when {
            currentTimeMillis <= 0 -> Date().time
            else -> currentTimeMillis
        }
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        val date = format.parse(time)

        return date.time + harf - currentTime
    }

    /**
     *时间字符串 -》 毫秒数
     */
    @Throws(ParseException::class)
    fun stringTotime(time: String):Long {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        val date = format.parse(time)
        return date.time
    }


      /**
     * 默认无 时间戳→年月日 时
     */
    fun normalTimeStampToData(timeStamp:String?):String{
        // Null, empty and "0" all map to "无". Any other value must be a decimal millisecond count,
        // or toLong throws NumberFormatException.
        if (timeStamp == null || timeStamp == "0" || timeStamp.isEmpty())
            return "无"
        val format = SimpleDateFormat("yyyy.MM.dd HH:mm")
        return format.format(Date(timeStamp.toLong()))
    }


        /**
     * 当前时间是否在结束时间之前  在永远代表有效
     * 返回值若为正数，说明没有超过超过此时刻  （有效） 若为负数 说明超过超过此时刻 （无效）
     */
    fun currentTimeLastHalfHour(startDateStr: String, endDateStr: String): Long {
        val sf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // The start string is parsed only so that a malformed value throws ParseException; the
        // parsed result is not used.
        sf.parse(startDateStr)
        val endDate = sf.parse(endDateStr)
        return endDate.time - Date().time

    }

    /**
     * 返回限制时间 -最大单位时
     */
    fun timeLimit(diff: Long): String {

        // 毫秒ms
        var time = diff / 1000

        // Integer division peels off whole units: 3,725,000 ms is 3725 s, giving 1 hour, 2 minutes
        // and 5 seconds, so the result is "1小时2分5秒".
        val hour = time / 3600
        time -= hour * 3600
        val minute = time / 60
        time -= minute * 60
        val second = time

        val sb = StringBuffer()
        if (hour > 0) {
            sb.append(hour.toString() + "小时")
        }
        if (minute > 0) {
            sb.append(minute.toString() + "分")
        }
        if (second > 0) {
            sb.append(second.toString() + "秒")
        }
        // Zero hours and zero minutes are left out, but zero seconds are still written, so
        // 3,600,000 ms yields "1小时0秒".
        if (second == 0L) {
            sb.append("0秒")
        }

        return sb.toString()
    }


    /**
     * 返回限制时间 -最大单位天
     */
    fun timeLimitHasDay(diff: Long): ArrayList<Int> {

        // 毫秒ms
        var time = diff / 1000

        // Days are peeled off first: 90,061,000 ms is 90,061 s, and after 1 day 3661 s remain, so
        // the list is [1, 1, 1, 1] as day, hour, minute, second.
        val day = time / (24 * 3600)
        time -= day * 3600 * 24
        val hour = time / 3600
        time -= hour * 3600
        val minute = time / 60
        time -= minute * 60
        val second = time

        return arrayListOf(day.toInt(), hour.toInt(), minute.toInt(), second.toInt())


    }

    /**
     * 返回时分秒 即短期倒计时
     * 默认小于24小时
     */
    fun cutTimeLimit(diff: Long):ArrayList<Int> {

        // 毫秒ms
        var time = diff / 1000

        // There is no day unit here, so hours are not capped: 90,061,000 ms returns [25, 1, 1].
        val hour = time / 3600
        time -= hour * 3600
        val minute = time / 60
        time -= minute * 60
        val second = time



        return arrayListOf(hour.toInt(), minute.toInt(), second.toInt())
    }

    fun numberFormat(number:Int): String {
        return when{
            // Pads to two digits for clock display, so 5 becomes "05" and 12 stays "12".
            number < 10 -> "0$number"
            else -> number.toString()
        }
    }


    fun numberFormat(number:Long): String {
        return when{
            number < 10 -> "0$number"
            else -> number.toString()
        }
    }

    /**
     * @param year Int
     * @param month Int
     * @param day Int
     * @param formatStr String
     * @return String
     */
    fun getDateFormat(year: Int, month: Int, day: Int, formatStr: String): String {

        val c = Calendar.getInstance()
        c.set(Calendar.YEAR, year)
        // month is taken as 1-12 and shifted to Calendar's zero-based months. The time-of-day
        // fields keep the current time.
        c.set(Calendar.MONTH, month - 1)
        c.set(Calendar.DAY_OF_MONTH, day)
        val formatter = java.text.SimpleDateFormat(formatStr)

        val d = c.time
        return formatter.format(d)
    }

    fun getDateFormat(dateStr: String, formatStr: String): String {
        try {
         // Parses with the java.util.Date(String) constructor. If that parse or formatStr fails,
         // the stack trace is printed and the input is returned unchanged.
         return SimpleDateFormat(formatStr).format(java.util.Date(dateStr))
        } catch (e:Exception) {
            e.printStackTrace()
            return dateStr
        }

    }

    /**
     * 根据活动内聚活动 判断当前时间是否在抢购时间
     *
     * @param beginTime
     * @param endTime
     * @return -2错误 -1未开始 0进行中 1已结束
     */
    fun currentTime(beginTime:String, endTime:String): Int {
        try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")//date为包含年月日的，计算秒杀时间不用年月
            // beginTime and endTime are "HH:mm" times of day. Today's date is put in front of
            // each, so both are compared with now on the same day.
            val sTime = dateFormat.format(Date()) + " " + beginTime
            val eTime = dateFormat.format(Date()) + " " + endTime
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
            val sDate = format.parse(sTime)
            val eDate = format.parse(eTime)
            // Strictly between start and end gives 0, exactly at start gives -1 and exactly at end
            // gives 1. Any parse failure goes to the catch and yields -2.
            if (Date().time > sDate.time && Date().time < eDate.time) {
                return 0
            }

            if (Date().time <= sDate.time) {
                return -1
            }

            if (Date().time >= eDate.time) {
                return 1
            }

            return -2

        } catch (e:Exception) {
            e.printStackTrace()
        }

        return -2
    }

    /**
     * Times are "HH:mm:ss" and now is passed in as a time of day. There is no catch, so a
     * malformed string throws ParseException rather than returning -2.
     */
    fun currentTime(beginTime:String, endTime:String, nowTime:String): Int {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")//date为包含年月日的，计算秒杀时间不用年月
        val timeStart = dateFormat.format(Date()) + " " + beginTime
        val timeEnd = dateFormat.format(Date()) + " " + endTime
        val timeNow = dateFormat.format(Date()) + " " + nowTime
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val sDate = format.parse(timeStart)
        val eDate = format.parse(timeEnd)
        val nowDate = format.parse(timeNow)
        if (nowDate.time > sDate.time && nowDate.time < eDate.time) {
            return 0
        }

        if (nowDate.time <= sDate.time) {
            return -1
        }

        if (nowDate.time >= eDate.time) {
            return 1
        }

        return -2
    }

    /**
     * 获取当前结束时间戳差值
     */
    @Throws(ParseException::class)
    fun currentTimeResidue(endTime:String): Long {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")//date为包含年月日的，计算秒杀时间不用年月
        val eTime = dateFormat.format(Date()) + " " + endTime
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val endDate = format.parse(eTime)

        return endDate.time - Date().time
    }


    /**
     * 获取当前开始结束时间戳差值
     */
    @Throws(ParseException::class)
    fun currentTimeResidue(startTime:String, endTime:String): Long {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")//date为包含年月日的，计算秒杀时间不用年月
        val eTime = dateFormat.format(Date()) + " " + endTime
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val endDate = format.parse(eTime)


        val startDate = format.parse( "${dateFormat.format(Date())} $startTime")

        // Gives the length of the window within one day: "10:00:00" to "12:30:00" gives 9,000,000
        // ms.
        return endDate.time - startDate.time
    }


    fun getNowHour():Int{
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.HOUR_OF_DAY)
    }

    /**
     * 从周日开始 1-7
     */
    fun getDayOfWeek():Int{
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.DAY_OF_WEEK)
    }

    /**
     * 周一为0 周日为6
     */
    val weekPosition: Int get() {
        // Maps Calendar's Sunday-first numbering (Sunday 1 to Saturday 7) to a Monday-first index.
        // Monday falls to the else branch and gives 0.
        return when(getDayOfWeek()){
            Calendar.TUESDAY -> 1
            Calendar.WEDNESDAY -> 2
            Calendar.THURSDAY -> 3
            Calendar.FRIDAY -> 4
            Calendar.SATURDAY -> 5
            Calendar.SUNDAY -> 6

            else -> 0
        }
    }

}
