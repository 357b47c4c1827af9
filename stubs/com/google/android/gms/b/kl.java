// Stand-in for Play services' analytics delegate, handed to firebase.a.a_2.
package com.google.android.gms.b;

public class kl {
}
