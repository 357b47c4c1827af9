// Stand-in for Play services' analytics delegate, handed to FirebaseAnalytics.
package com.google.android.gms.b;

public class kl {
}
