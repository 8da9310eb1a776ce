// Stand-in for the shadowsocks core's profile database: an in-memory table of profiles.
package com.github.shadowsocks.database

object PrivateDatabase {
    val profileDao = ProfileDao()

    class ProfileDao {
        private val profiles = ArrayList<Profile>()

        /** The order after the last profile's, or null when there is none. */
        @Synchronized
        fun nextOrder(): Long? = profiles.maxOfOrNull { it.userOrder }?.plus(1)

        /** Stores the profile under a new id and returns that id. */
        @Synchronized
        fun create(profile: Profile): Long {
            profile.id = (profiles.maxOfOrNull { it.id } ?: 0L) + 1
            profiles.add(profile)
            return profile.id
        }

        @Synchronized
        fun getById(id: Long): Profile? = profiles.firstOrNull { it.id == id }
    }
}
