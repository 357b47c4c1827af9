// Stand-in for Google Drive's entry point: the Drive API, the API a client adds and the Drive scope.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Api API = new Api();
    public static final Scope SCOPE_FILE = new Scope();
    public static final DriveApi DriveApi = new DriveApi();
}
