package de.i42.notfallapp2.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.i42.notfallapp2.core.utils.Preferences;

/**
 * The `WorkflowActivity` can be used to show multiple Activities (used to create an introduction for example)
 * in sequence. After the last introduction Activity finished, the `WorkflowActivity` finishes
 * and opens the Activity given by the key `EXTRA_ACTIVITY_HOME`.
 * The introduction Activities *must* finish with the result code `WORKFLOW_RESULT_CODE`, to signal the
 * `WorkflowActivity` that it can go on with the next slide.
 */
public class WorkflowActivity extends AppCompatActivity {

    // Saved to `Preferences` to remember, which Activity was shown last.
    private static final String PREF_CURRENT_INTRODUCTION_INDEX = "current_workflow_index";
    public static final String EXTRA_ACTIVITY_LIST = "EXTRA_ACTIVITY_LIST";
    public static final String EXTRA_ACTIVITY_HOME = "EXTRA_ACTIVITY_HOME";
    public static final String EXTRA_WORKFLOW_ID = "EXTRA_WORKFLOW_ID";
    public static final String EXTRA_RESET_ON_FINISH = "EXTRA_RESET_ON_FINISH";

    private int currentIntroductionIndex = 0;

    /**
     * Also the base request code: step i is started with request code 6000 + i, e.g. three steps
     * use 6000, 6001 and 6002.
     */
    public static final int WORKFLOW_RESULT_CODE = 6000;

    private Class[] activityClasses;
    private Class homeActivtyClass;
    private String workflowId;
    private boolean resetOnFinish = false;
    private Bundle extras;

    /**
     * Starts the introduction.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps all extras except the four workflow keys so they can be handed on to the home
        // Activity.
        copyExtras();

        Intent workflowIntent = getIntent();
        Bundle workflowExtras = workflowIntent.getExtras();

        workflowId = workflowExtras.getString(EXTRA_WORKFLOW_ID);
        if (workflowId == null) { throw new RuntimeException("`WorkflowActivity`.`workflowId` not set! Abort!"); }

        // Without the extra, resetOnFinish keeps its default of false.
        if (workflowIntent.hasExtra(EXTRA_RESET_ON_FINISH)) {
            resetOnFinish = workflowExtras.getBoolean(EXTRA_RESET_ON_FINISH);
        }

        activityClasses = (Class[])workflowExtras.get(EXTRA_ACTIVITY_LIST);
        homeActivtyClass = (Class)workflowExtras.get(EXTRA_ACTIVITY_HOME);

        // Resumes at the saved index, so a relaunch with the same workflow id continues at the
        // step shown last. A recreated workflow leaves its open step running; that step's result
        // starts the next one.
        this.currentIntroductionIndex = getSavedIntroductionIndex();
        if (savedInstanceState == null) {
            startCurrentIntroductionActivity();
        }
    }

    /**
     * Current introduction Activity finished, so we display the next one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A step's result code is also compared, so a step that ends in any other way, e.g. back
        // press with RESULT_CANCELED, finishes the whole workflow. A matching result code with a
        // foreign request code is ignored.
        if (isIntroductionRequestCode(requestCode) && resultCode == WORKFLOW_RESULT_CODE) {
            // The index is taken from the request code of the finished step, not from the field.
            currentIntroductionIndex = indexFromRequestCode(requestCode);
            showNextIntroductionActivity();
        } else if (resultCode != WORKFLOW_RESULT_CODE) {
            finish();
        }
    }

    /**
     * Increases the index, stores it and displays the next introduction Activity.
     */
    private void showNextIntroductionActivity() {
        ++currentIntroductionIndex;

        startCurrentIntroductionActivity();
    }

    /**
     * Stores the introduction index, and starts the Activity belonging to this index.
     */
    private void startCurrentIntroductionActivity() {
        // Must be saved before the check, because isIntoductionDone reads the stored preference
        // rather than the field. An empty activity list goes straight to the home Activity.
        saveIntroductionIndex(currentIntroductionIndex);

        if (isIntoductionDone()) {
            finishIntroduction();

            return;
        }

        Class currentIntroductionClass = activityClasses[currentIntroductionIndex];
        Intent startIntroductionIntent = new Intent(this, currentIntroductionClass);
        startActivityForResult(startIntroductionIntent, requestCodeForIndex(currentIntroductionIndex));
    }

    private void finishIntroduction() {
        // Without the reset, the stored index stays at or above the list length, so the next
        // launch with this id skips straight to the home Activity.
        if (resetOnFinish) {
            resetIntroductionIndex();
        }

        Intent intentHome = new Intent(this, homeActivtyClass);
        if (extras != null) {
            intentHome.putExtras(extras);
        }
        startActivity(intentHome);
        finish();
    }

    /**
     * Determines, if the requestCode is in the range of the request codes for the introduction Activities.
     */
    private boolean isIntroductionRequestCode(int requestCode) {
        int stepCount = activityClasses.length;

        return (requestCode >= WORKFLOW_RESULT_CODE
                && requestCode < WORKFLOW_RESULT_CODE + stepCount);
    }

    /**
     * Loads the currently saved introduction index.
     *
     * @return  The last introduction index (zero if no index was saved earlier).
     */
    private int getSavedIntroductionIndex() {
        return Preferences.get(getPrefCurrentIntroductionIndex(), 0, this);
    }

    /**
     * Saves the current introduction index. This needs to be done if the current
     * introduction Activity was finished and the next one gets started.
     */
    private void saveIntroductionIndex(int index) {
        Preferences.set(getPrefCurrentIntroductionIndex(), index, this);
    }

    private void resetIntroductionIndex() {
        Preferences.remove(getPrefCurrentIntroductionIndex(), this);
    }

    private String getPrefCurrentIntroductionIndex() {
        // The key is scoped by workflow id, e.g. id "intro" gives "intro_current_workflow_index",
        // so separate workflows keep separate progress.
        return workflowId + "_" + PREF_CURRENT_INTRODUCTION_INDEX;
    }

    private boolean isIntoductionDone() {
        return getSavedIntroductionIndex() >= activityClasses.length;
    }

    private void copyExtras() {
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            // Works on a clone so the removals do not alter the launching Intent's own extras.
            Bundle newExtras = (Bundle)intentExtras.clone();
            newExtras.remove(EXTRA_ACTIVITY_LIST);
            newExtras.remove(EXTRA_ACTIVITY_HOME);
            newExtras.remove(EXTRA_WORKFLOW_ID);
            newExtras.remove(EXTRA_RESET_ON_FINISH);
            this.extras = newExtras;
        }
    }

    private int indexFromRequestCode(int requestCode) {
        return requestCode - WORKFLOW_RESULT_CODE;
    }

    private int requestCodeForIndex(int index) {
        return index + WORKFLOW_RESULT_CODE;
    }

    public static class Builder {
        private Class[] activityClasses;
        private Class homeActivityClass;
        private String workflowID;
        private boolean resetOnFinish = false;

        public Builder setActivityClasses(Class[] activityClasses) {
            this.activityClasses = activityClasses;
            return this;
        }

        public Builder setHomeActivtyClass(Class homeActivityClass) {
            this.homeActivityClass = homeActivityClass;
            return this;
        }

        public Builder setWorkflowID(String workflowID) {
            this.workflowID = workflowID;
            return this;
        }

        public Builder setResetOnFinish(boolean reset) {
            this.resetOnFinish = reset;
            return this;
        }

        /**
         * Activity classes, home class and workflow id are required. resetOnFinish defaults to
         * false when not set.
         */
        public Intent build(Context context) {
            if (this.activityClasses == null) {
                throw new IllegalStateException("`activityClasses` not set. Call `setActivityClasses(). Abort!");
            }

            if (this.homeActivityClass == null) {
                throw new IllegalStateException("`homeActivtyClass` not set. Call setHomeActivityClass(). Abort!");
            }

            if (this.workflowID == null) {
                throw new IllegalStateException("`workflowID` not set. Call setWorkflowID(). Abort!");
            }

            Intent intent = new Intent(context, WorkflowActivity.class);
            intent.putExtra(WorkflowActivity.EXTRA_ACTIVITY_LIST, this.activityClasses);
            intent.putExtra(WorkflowActivity.EXTRA_ACTIVITY_HOME, this.homeActivityClass);
            intent.putExtra(WorkflowActivity.EXTRA_WORKFLOW_ID, this.workflowID);
            intent.putExtra(WorkflowActivity.EXTRA_RESET_ON_FINISH, this.resetOnFinish);

            return intent;
        }
    }
}
