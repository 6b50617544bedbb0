/*
 * Runs on the UI thread after a background import: closes MainActivity's progress dialog, then
 * performs the stored button action.
 */
package com.fennero.voicechanger;

class ActionRunnable implements Runnable
{
    final MainActivity activity;
    final int action;

    ActionRunnable(MainActivity activity, int action)
    {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run()
    {
        this.activity.dismissProgressDialog();

        activity.onButtonSelected(action);
    }
}
