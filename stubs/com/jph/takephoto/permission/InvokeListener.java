// Stand-in for the TakePhoto library (com.jph.takephoto 4.x), camera and gallery: asked before each TakePhoto call whether permission allows it.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
