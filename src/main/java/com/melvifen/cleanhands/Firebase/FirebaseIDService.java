/*
 * Declares an empty public class; it has no fields, methods or superclass of its own.
 */
package com.melvifen.cleanhands.Firebase;

public class FirebaseIDService {}
