/*
 * Hosts the Cocos2d-x game: it keeps the screen on, forwards each Activity lifecycle step to
 * DeviceHelper and GameSdkShell, and lets SDK plugins consume activity results before the engine
 * does. Its root layout checks the visible window frame on each measure to guess whether a soft
 * keyboard is up, and reports the change to native code on the GL thread. Restart, start and
 * resume notify the helpers after the superclass, while pause, stop and destroy notify them before
 * it, so the helpers act while the activity is fully up.
 */
package org.cynovia.gamesdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class GameActivity extends Cocos2dxActivity {
    public class GameLayout extends FrameLayout {
        public GameLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            //get screen height and calculate the difference with the useable area from the r
            Rect r = new Rect();
            getWindowVisibleDisplayFrame(r);
            int height = getRootView().getHeight();
            // Example: a root view 1920 tall and a visible frame from top 0 to bottom 1000 give
            // diff 920, above 1920/4 = 480, so the input counts as shown.
            int diff = height - (r.bottom - r.top);
            //if it could be a keyboard, report the input as shown
            if (diff > (height/4))
            {
                // Called on every measure pass, so native code can get repeated show or hide
                // notices with no change in between.
                notifyInputShow(r);
            } else {
                notifyInputHide();
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("cocos2dx", "GameActivity onCreate");

        // The window flag is added before super.onCreate, while the device helper and plugins
        // start only after the superclass has finished.
        onBeforeInit();
        super.onCreate(savedInstanceState);
        onAfterInit();
    }

    private void onBeforeInit() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void onAfterInit() {
        DeviceHelper.init();
        GameSdkShell.onCreate();
    }

    @Override
    protected void onRestart() {
        Log.d("cocos2dx", "GameActivity onRestart");
        super.onRestart();
        GameSdkShell.onRestart();
    }

    @Override
    protected void onStart() {
        Log.d("cocos2dx", "GameActivity onStart");
        super.onStart();
        GameSdkShell.onStart();
    }

    @Override
    protected void onStop() {
        Log.d("cocos2dx", "GameActivity onStop");
        GameSdkShell.onStop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        Log.d("cocos2dx", "GameActivity onResume");
        super.onResume();
        DeviceHelper.onResume();
        GameSdkShell.onResume();
    }

    @Override
    protected void onPause() {
        Log.d("cocos2dx", "GameActivity onPause");
        DeviceHelper.onPause();
        GameSdkShell.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d("cocos2dx", "GameActivity onDestroy");
        GameSdkShell.onDestroy();
        super.onDestroy();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Log.i("GameActivity", "onCreateView");
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // GameActivity should use the following setEGLConfigChooser instead of default one
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees the result only when no plugin reported handling it.
        if (false == GameSdkShell.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GameSdkShell.onSaveInstanceState(outState);
    }

    @Override
    public FrameLayout onCreateLayout() {
        return new GameLayout(this);
    }

    /**
     * Written only from the GL-thread runnables below, so it tracks the last notice sent to native
     * code.
     */
    protected boolean mbInputShow;
    public void notifyInputShow(Rect r) {
        final Rect curr = r;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
           @Override
           public void run() {
               mbInputShow = true;
               DeviceHelper.nativeOnInputShow(curr.left, curr.top, curr.right, curr.bottom);
           }
        });
    }

    public void notifyInputHide() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                mbInputShow = false;
                DeviceHelper.nativeOnInputHide();
            }
        });
    }
}
