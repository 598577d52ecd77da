/*
 * Opens the app's SQLite file, local.db, at schema version 1 through a singleton companion. It
 * hands out two small DAOs: one clears the user table, the other removes a key by its alias. The
 * helper is built on the application context rather than the caller's, so holding it does not hold
 * an activity.
 */
package com.app.tgtg.gateway.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import utils.SingletonHolder

/** The app's local SQLite database: the signed-in user's rows and the keys kept per key-store alias. */
class LocalDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context.applicationContext, "local.db", null, 1) {

    companion object : SingletonHolder<LocalDatabase, Context>(::LocalDatabase)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE user (userId TEXT PRIMARY KEY, data TEXT)")
        db.execSQL("CREATE TABLE key (alias TEXT PRIMARY KEY, value BLOB)")
    }

    /**
     * With the version still at 1 this is not reached; raising the version would run it and leave
     * the existing tables unchanged.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun userDao() = UserDao(this)

    fun keyDao() = KeyDao(this)
}

class UserDao(private val db: LocalDatabase) {
    fun deleteAll() {
        db.writableDatabase.delete("user", null, null)
    }
}

class KeyDao(private val db: LocalDatabase) {
    fun delete(alias: String) {
        // The alias is bound as an argument, so its characters are matched literally and never
        // read as SQL.
        db.writableDatabase.delete("key", "alias = ?", arrayOf(alias))
    }
}
