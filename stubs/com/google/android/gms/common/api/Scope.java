// Stand-in for a Play services OAuth scope that a client asks for (Drive.SCOPE_FILE); it carries nothing.
package com.google.android.gms.common.api;

public final class Scope {
}
