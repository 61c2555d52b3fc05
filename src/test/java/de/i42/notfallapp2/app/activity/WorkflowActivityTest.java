/*
 * Tests WorkflowActivity, which starts the configured step activities one at a time for a result.
 * A step that returns WORKFLOW_RESULT_CODE moves the workflow to the next step, and after the last
 * one it opens the home activity and finishes. The step shown last is kept in stored state, so a
 * new launch resumes there and a recreated instance does not start that step again. Any other
 * result ends the workflow. Each test builds the same intent with workflowIntent and feeds step
 * results back through Robolectric's ShadowActivity.
 */
package de.i42.notfallapp2.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import de.i42.notfallapp2.core.utils.Preferences;

@RunWith(RobolectricTestRunner.class)
public class WorkflowActivityTest {

    /**
     * Empty activities used only as launch targets. The tests compare only their class names in
     * the recorded intents.
     */
    public static class StepOne extends Activity { }
    public static class StepTwo extends Activity { }
    public static class Home extends Activity { }

    /**
     * Two steps, then Home, under workflow ID "test". The "carried" extra is checked later on the
     * home intent to show that launch extras reach the home activity.
     */
    private Intent workflowIntent() {
        return new WorkflowActivity.Builder()
                .setActivityClasses(new Class[] {StepOne.class, StepTwo.class})
                .setHomeActivtyClass(Home.class)
                .setWorkflowID("test")
                .build(RuntimeEnvironment.getApplication())
                .putExtra("carried", "yes");
    }

    @Test
    public void stepsRunInOrderResumeAtTheSavedStepAndEndAtHome() {
        // setup() runs create, start and resume, after which the first step must already have been
        // started for result.
        ActivityController<WorkflowActivity> first = Robolectric.buildActivity(WorkflowActivity.class, workflowIntent()).setup();
        ShadowActivity shadow = shadowOf(first.get());
        ShadowActivity.IntentForResult step = shadow.getNextStartedActivityForResult();
        assertEquals(StepOne.class.getName(), step.intent.getComponent().getClassName());
        // As these assertions show, the request code is WORKFLOW_RESULT_CODE plus the step index:
        // the code itself for StepOne and the code + 1 for StepTwo.
        assertEquals(WorkflowActivity.WORKFLOW_RESULT_CODE, step.requestCode);

        // receiveResult matches the intent to its pending request and delivers
        // WORKFLOW_RESULT_CODE as the result code, which counts as a completed step.
        shadow.receiveResult(step.intent, WorkflowActivity.WORKFLOW_RESULT_CODE, null);
        step = shadow.getNextStartedActivityForResult();
        assertEquals(StepTwo.class.getName(), step.intent.getComponent().getClassName());
        assertEquals(WorkflowActivity.WORKFLOW_RESULT_CODE + 1, step.requestCode);

        // a relaunch continues at the step shown last
        WorkflowActivity second = Robolectric.buildActivity(WorkflowActivity.class, workflowIntent()).setup().get();
        // This second instance got no result, yet it starts at StepTwo, so the position must come
        // from state shared between instances.
        ShadowActivity relaunched = shadowOf(second);
        step = relaunched.getNextStartedActivityForResult();
        assertEquals(StepTwo.class.getName(), step.intent.getComponent().getClassName());

        relaunched.receiveResult(step.intent, WorkflowActivity.WORKFLOW_RESULT_CODE, null);
        // Home is started with a plain startActivity, not for result, so it is read with
        // getNextStartedActivity.
        Intent home = relaunched.getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertEquals("yes", home.getStringExtra("carried"));
        assertTrue(second.isFinishing());
    }

    @Test
    public void aRecreatedWorkflowLeavesTheOpenStepAndGoesOnWithItsResult() {
        // Preferences keeps the SharedPreferences, and so the step, of an earlier test's application
        ReflectionHelpers.setStaticField(Preferences.class, "preferences", null);
        ActivityController<WorkflowActivity> flow = Robolectric.buildActivity(WorkflowActivity.class, workflowIntent()).setup();
        ShadowActivity.IntentForResult step = shadowOf(flow.get()).getNextStartedActivityForResult();

        // recreate destroys and rebuilds the activity as a configuration change does, while
        // StepOne is still open.
        flow.recreate();
        // Null here means the new instance did not launch the open step a second time.
        assertNull(shadowOf(flow.get()).getNextStartedActivityForResult());
        // The result arrives at the new instance under the request code issued before recreation.
        // It still has to be taken as the answer of StepOne.
        shadowOf(flow.get()).callOnActivityResult(step.requestCode, WorkflowActivity.WORKFLOW_RESULT_CODE, null);
        assertEquals(StepTwo.class.getName(), shadowOf(flow.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Exactly one step start follows, with no duplicate.
        assertNull(shadowOf(flow.get()).getNextStartedActivityForResult());
    }

    @Test
    public void anotherResultEndsTheWorkflow() {
        WorkflowActivity activity = Robolectric.buildActivity(WorkflowActivity.class, workflowIntent()).setup().get();
        ShadowActivity.IntentForResult step = shadowOf(activity).getNextStartedActivityForResult();
        // RESULT_CANCELED is not WORKFLOW_RESULT_CODE, so the workflow stops instead of advancing.
        shadowOf(activity).receiveResult(step.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
