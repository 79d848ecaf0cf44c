// Part of the working in-memory replacement of the Firebase Realtime Database client (see
// FirebaseDatabase): told of a node's value when attached and after each change at or under it.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
