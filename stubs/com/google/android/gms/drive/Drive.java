// Stand-in for Google Drive's entry point: the Drive API (h), the API a client adds (f) and the Drive scope (b).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Api f = new Api();
    public static final Scope b = new Scope();
    public static final DriveApi h = new DriveApi();
}
