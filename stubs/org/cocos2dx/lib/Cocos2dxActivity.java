// Stand-in for the Cocos2d-x engine's activity (the engine is not part of this project): it keeps
// the activity for Cocos2dxHelper and shows the engine view inside the game's root layout.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        mFrameLayout = onCreateLayout();
        mFrameLayout.addView(onCreateView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
        Log.d("cocos2dx", "expansion file: \"" + getExpanApkPath() + "\"");
    }

    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    public FrameLayout onCreateLayout() {
        return new FrameLayout(this);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public String getExpanApkPath() {
        return "";
    }
}
