/*
 * Stand-in for SQLCipher for Android (net.zetetic:android-database-sqlcipher): its native library exists only for
 * Android devices. This stand-in keeps the called API and hands the work on to android.database.sqlite, unencrypted.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
