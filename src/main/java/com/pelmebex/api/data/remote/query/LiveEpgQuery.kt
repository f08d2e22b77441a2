/*
 * Builds a string map of guide request parameters for one group and day; group and day have no
 * defaults, and the token goes under X-API-KEY, empty unless given.
 */
package com.pelmebex.api.data.remote.query

class LiveEpgQuery : HashMap<String,String>() {
    companion object {
        fun build(groupId:String , day:String , needReminders:String = "yes" , mostWatched:String = "yes" , token:String = "" ):LiveEpgQuery{
            val epg = LiveEpgQuery()
            epg["group_id"] = groupId
            epg["day"] = day
            epg["need_reminders"] = needReminders
            epg["most_watched"] = mostWatched
            epg["X-API-KEY"] = token
            return epg
        }
    }
}
