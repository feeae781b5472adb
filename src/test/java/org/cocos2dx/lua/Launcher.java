/*
 * Asserts nothing, so it fails only when creating, starting or resuming AppActivity throws.
 */
package org.cocos2dx.lua;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the app on Robolectric, its host here, with the app's log on the console. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        // Set before create() so that log lines written during startup are echoed too.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(AppActivity.class).create().start().resume();
        System.out.println("AppActivity started: " + AppActivity.getContext());
    }
}
