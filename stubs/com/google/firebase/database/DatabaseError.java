// Part of the working in-memory replacement of the Firebase Realtime Database client (see
// FirebaseDatabase): the tree lives in memory and never refuses a read or a write, so no error is
// ever made; the type stands for the listeners' signatures.
package com.google.firebase.database;

public class DatabaseError {
}
