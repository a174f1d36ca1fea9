/*
 * Waits two seconds on the thread running it, then calls openNextScreen. An interrupt is only
 * logged and cuts the wait short; the next screen still opens.
 */
package com.belririo;

import com.belririo.util.Logger;

class SplashDelayTask implements Runnable {

    final ActivitySplash splashActivity;

    SplashDelayTask(ActivitySplash parentActivity) {
        splashActivity = parentActivity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Logger.log(getClass().getSimpleName() + " thread",e.toString());
        }
        splashActivity.openNextScreen();
    }
}
