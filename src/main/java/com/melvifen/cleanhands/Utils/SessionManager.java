package com.melvifen.cleanhands.Utils;

/**
 * HomeActivity holds a field of this type; the session itself lives in the USER_INFO preferences.
 */
public class SessionManager {}
