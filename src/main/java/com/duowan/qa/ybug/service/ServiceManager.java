/*
 * Runs the floating-button controller behind a Service: each start intent carries a "start_type"
 * code that either switches the active FabState or sends a command to the current state or the
 * FabManager. States are built lazily and cached per integer type in a SparseArray. switchMode
 * hides the previous state's buttons before the next one enters. On Oreo-target builds,
 * saveController parks the controller and current type in ReportNavigator, and the constructor and
 * the next onStartCommand pick them up again.
 */
package com.duowan.qa.ybug.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.util.SparseArray;

import com.duowan.qa.ybug.ui.ReportNavigator;
import com.duowan.qa.ybug.util.AndroidVersionHelper;

class ServiceManager {

    private Service service;
    /**
     * Type of the active mode; it starts at 0, for which getOrCreateMode returns null, so the
     * first switch has no previous mode to hide.
     */
    private int type;
    private String tag = getClass().getSimpleName();

    private FabState currentMode;
    private final SparseArray<FabState> modes = new SparseArray<>();
    private FabManager controller;

    ServiceManager(Service service) {
        this.service = service;
        // Reuses a controller parked by saveController and re-attaches it to this new service
        // instance.
        if (ReportNavigator.getSavedFabManager() != null) {
            controller = ReportNavigator.getSavedFabManager();
            controller.attach(service);
        }else {
            controller = new FabManager(service);
        }
    }

    void saveController(){
        // Saves the field type, not any intent value, alongside the controller.
        if(AndroidVersionHelper.isOreoTargetSdk(service)){
            ReportNavigator.saveState(type, controller);
        }
    }

    void onStartCommand(Intent intent, int flags1, int startId) {
        if (null == intent) {
            return;
        }
        // Shadows the field of the same name; from here on type is the command code.
        int type = intent.getIntExtra("start_type", 0);
        Log.d(tag, "onStartCommand type is: " + type);

        if (type == 9) {
            if (intent.hasExtra("invocation_event_type")){
                switchMode(intent.getIntExtra(
                        "invocation_event_type", -1), intent.getBooleanExtra("invocation_event_start_type", false));
            }
        }

        // restore the mode saved before the service was recreated
        if(AndroidVersionHelper.isOreoTargetSdk(service)){
            // -1 means no mode was saved; resetting to -1 afterwards stops the restore from
            // repeating on later commands.
            if(ReportNavigator.getSavedState() != -1){
                switchMode(ReportNavigator.getSavedState(), false);
                ReportNavigator.saveState(-1, null);
            }
        }

        // While the controller is inactive, the commands below (including the avatar update) are
        // dropped, but the mode switches above have already run.
        if (!controller.isActive()) {
            return;
        }

        if (type == 100 && intent.getStringExtra("update_logo_url") != null) {
            controller.setAvatar(intent.getStringExtra("update_logo_url"));
        }

        switch (type){
            case 1:
                currentMode.resumeButtons();
                break;
            case 2:
                currentMode.hideButtonsNow();
                break;
            case 3:
                switchToDefault();
                break;
            case 4:
                currentMode.lock();
                break;
            case 5:
                currentMode.unlock();
                break;
            case 6:
                controller.setProgressVisible(true);
                break;
            case 7:
                controller.setProgressVisible(false);
                break;
            case 8:
                controller.submitFile(intent.getStringExtra("capture_plus_file_path"));
                break;
        }
    }

    void onDestroy() {

    }

    void onConfigurationChanged(Configuration newConfig){

    }

    private void switchMode(int type, boolean isStart){
        // Returning on an unchanged type keeps the current mode from being hidden and entered
        // again.
        if( type == this.type) return;
        FabState nextMode = getOrCreateMode(type, controller, service);
        // Any type but 2 gives null here, so type and currentMode stay as they were.
        if (nextMode == null) return;
        FabState lastMode = getOrCreateMode(this.type, controller, service);
        this.type = type;
        currentMode = nextMode;
        if(lastMode != null){
            lastMode.hideButtons();
        }
        currentMode.enterState(lastMode);
        // With isStart true, resumeButtons is skipped after entering the new state.
        if(!isStart)
            currentMode.resumeButtons();
    }

    private void switchToDefault() {
        currentMode.reset();
        FabState defaultState = currentMode.asFabState();
        // The switch happens only when asFabState hands back a different object, using that
        // object's getState as the target type.
        if (defaultState != currentMode) {
            switchMode(defaultState.getState(), false);
        }
    }

    private FabState getOrCreateMode(int type, FabManager controller, Service service){
        FabState mode = modes.get(type);
        if (mode == null) {
            switch (type) {
                case 2:
                    mode = new FabDefaultState(controller, service);
                    break;
                default:
                    mode = null;
            }

            if (mode != null) {
                mode.setState(type);
                modes.put(type, mode);
            }
        }
        return mode;
    }
}
